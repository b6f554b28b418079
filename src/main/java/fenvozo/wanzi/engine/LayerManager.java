/*
 * Keeps an ordered list of Layers and draws the visible ones in list order, so later entries
 * appear over earlier ones. sortLayer reorders the list by uDepths, so calling it after append or
 * changeDepths puts higher depths on top.
 */
package fenvozo.wanzi.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

public class LayerManager {
	/**
	 * 实例化一个多个Layer的List
	 */
	public ArrayList<Layer> layersList = new ArrayList<Layer>();

	/**
	 * 将传入的Layer和Depths增加到layerList里面
	 * 
	 * @param Layer,Layer的深度值
	 */
	public void append(Layer l, int uDepths) {
		this.layersList.add(l);
		l.uDepths = uDepths;
	}
	
	/**
	 * 获取layerList里面对应序号的Layer
	 *
	 * @param index
	 */
	public Layer getLayerAt(int index){	
		// Returns null only when the list is empty; an out-of-range index on a non-empty list
		// throws.
		return (this.layersList.isEmpty()) ? null : this.layersList.get(index);
	}
	
	/**
	 * 获取layerList里面Layer的数量
	 */
	public int getSize() {
		return layersList.size();
	}	
	

	
	/**
	 * 将传入的Layer插入到layerList对应序号的位置里面
	 * 
	 * @param Layer,Layer的插入位置
	 */
	public void insert(Layer l, int index) {	
		// index must lie in 0..size-1; size itself, or anything outside that range, is silently
		// ignored, so insert cannot add at the end or into an empty list.
		if (index>= 0 && index< this.getSize()) {
			this.layersList.add(index, l);
		}
	}

	/**
	 * 在layersList中，通过序号，绘制layersList
	 * 
	 * @param canvas
	 */
	public void paint(Canvas canvas) {
		int size = this.getSize();
		for (int i = 0; i < size; i++) {
			if (layersList.get(i).bVisible) {
				layersList.get(i).paint(canvas);
			}
		}
	}
	
	
	/**
	 * 根据uDepths来对layerList里面的Layer排序
	 */
	public void sortLayer() {
		int size = this.getSize();
		for (int i = 0; i < size-1; i++) {
			for(int j = i+1;j<size;j++){
				if(layersList.get(i).uDepths>layersList.get(j).uDepths){
					Layer tempLayer=layersList.get(i);
					layersList.set(i, layersList.get(j));
					layersList.set(j, tempLayer);
				}
			}
		}
	}
	
	
	/**
	 * 在layersList中，移除Layer
	 * 
	 * @param Layer
	 */
	public void remove(Layer l) {
		if (!layersList.isEmpty()) {
			layersList.remove(l);
		}
	}

}
