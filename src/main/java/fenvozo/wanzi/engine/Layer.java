/*
 * Base layer that holds a position, scale, visibility, a play or stop flag and an array of frames
 * loaded from consecutive resources. Each new instance gets a rising depth. Drawing is left to
 * subclasses such as Sprite, and the managers read bVisible and uDepths directly.
 */
package fenvozo.wanzi.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Layer {
	public Drawable[] dSprite;
	/**
	 * Shared by every Layer and starting at -1, so the first layer constructed gets depth 0, the
	 * next gets 1, and so on; it only ever rises.
	 */
	private static int nLastDepths = -1;		//记录最上面的深度值，新创建的精灵默认处于最上面
	protected int nX = 0;			//图层初始化X坐标
	protected int nY = 0;			//图层初始化Y坐标	
	protected int uFrameID = 0;			
	//总共帧数
	protected int uTotalFrameNum = 0;	
	//伸缩系数
	protected double fScaleX = 1;
	protected double fScaleY = 1;
	//可见性
	protected boolean bVisible = true;	
	//控制帧播放和移动
	protected boolean bStop = false;		
	//深度值
	protected int uDepths = 0;			
	

	public Layer(Context context, int uIndex, int uLoadNum, int nInitX, int nInitY) {
		loadResources(context, uIndex, uLoadNum);
		nX = nInitX;
		nY = nInitY;
		nLastDepths++;
		uDepths = nLastDepths;
	}
	

	/**
	 * 读取精灵的图片资源
	 * 
	 * @param uIndex 第一帧的资源ID
	 * @param uLoadNum 帧数
	 */
	public void loadResources(Context context, int uIndex, int uLoadNum) {
		uTotalFrameNum=uLoadNum;
		//从R文件中拷贝数据
		dSprite =  new Drawable[uTotalFrameNum];
		
		for (int i =0;i<uLoadNum;i++){
			// Frames come from consecutive resource IDs: uIndex 100 with uLoadNum 3 loads 100, 101
			// and 102.
			dSprite[i]=context.getResources().getDrawable(uIndex+i);
		}
	}

	/**
	 * 在canvas画布中画出图层
	 * 
	 * @param canvas
	 */
	public void paint(Canvas canvas) {
	}

	public int getX() {
		return nX;
	}

	public void setX(int value) {
		this.nX = value;
	}

	public int getY() {
		return nY;
	}

	public void setY(int value) {
		this.nY = value;
	}

	public void setAddX(int value) {
		this.nX += value;
	}

	public void setAddY(int value) {
		this.nY += value;
	}

	public boolean isStop() {
		return bStop;
	}

	public void play() {
		this.bStop = false;
	}

	public void stop() {
		this.bStop = true;
	}

	public boolean isVisible() {
		return bVisible;
	}

	public int getDepths() {
		return uDepths;
	}

	public void changeDepths(int value) {
		this.uDepths = value;
	}

}
