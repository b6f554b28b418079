/*
 * Holds PicButtons in the order they were appended and passes drawing and touch events to each
 * visible one; hidden buttons neither draw nor react.
 */
package fenvozo.wanzi.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

public class ButtonManager {
	/**
	 * 实例化一个多个PicButton的List
	 */
	public ArrayList<PicButton> layersList = new ArrayList<PicButton>();

	/**
	 * 在layersList中，增加PicButton
	 * 
	 * @param l
	 */
	public void append(PicButton l) {
		this.layersList.add(l);
	}

	/**
	 * 在layersList中，通过序号，绘制layersList
	 * 
	 * @param canvas
	 */
	public void paint(Canvas canvas) {
		int size = this.layersList.size();
		for (int i = 0; i < size; i++) {
			if (layersList.get(i).bVisible) {
				layersList.get(i).paint(canvas);
			}
		}
	}


	/**
	 * 处理按钮事件
	 */
	public void listener(float fTempX, float fTempY, int uType) {
		int size = this.layersList.size();
		// uType 0 goes to press and 1 goes to move; any other value does nothing. The result of
		// press is discarded, so every visible button under the point reacts, not only the
		// topmost.
		if (uType == 0) {
			for (int i = 0; i < size; i++) {
				if (layersList.get(i).bVisible) {
					layersList.get(i).press(fTempX, fTempY);
				}
			}
		} else if (uType == 1) {
			for (int i = 0; i < size; i++){
				if (layersList.get(i).bVisible) {
					layersList.get(i).move(fTempX, fTempY);

				}
			}
		}
	}

	/**
	 * 在layersList中，移除PicButton
	 * 
	 * @param l
	 */
	public void remove(PicButton l) {
		if (!layersList.isEmpty()) {
			layersList.remove(l);
		}
	}

}
