/*
 * Animated layer that draws its current frame, scaled, at its position and steps through frames
 * using an action table. Each action row is {first frame, last frame, next action}. FrameProc
 * advances the frame once every uPlaySpeed calls and, on running past either end of an action,
 * jumps to the next action. aBlock insets shrink the box that CollideManager tests for touches and
 * hits.
 */
package fenvozo.wanzi.engine;

import android.content.Context;
import android.graphics.Canvas;

public class Sprite extends Layer{	
	/**
	 * Insets from the left, top, right and bottom edges of the drawn box; positive values shrink
	 * the hit area.
	 */
	public int[] aBlock = new int[4];
	//当前动作的序号
	private int uActionID = 0;	
	//播放速度
	private int uPlaySpeed = 0;	
	//延时计数
	private int uPlayDelayCount = 0;
	//精灵透明度
	private int uAlpha = 255;
	//动作信息：{起始帧, 结束帧, 下一个动作}
	private int[][] aAction;

	
    
	/**
	 * 初始化精灵
	 * 
	 */
	public Sprite(Context context, int uIndex, int uLoadNum, int nInitX, int nInitY, int uSpeed, int[][] action) {	
		super(context, uIndex, uLoadNum, nInitX, nInitY);// 创建一个Layer，图层

		this.uPlaySpeed = uSpeed;
		this.aAction = action;
	}


	/**
	 * 在canvas画布中画出图层
	 * 
	 * @param canvas
	 */
	@Override
	public void paint(Canvas canvas) {
		if (dSprite[uFrameID]==null)
			return;
		
		// Size is the frame's intrinsic size times the scale, truncated; a frame 50 wide at scale
		// 1.5 draws 75 wide.
		int uTempWidth = (int) (dSprite[uFrameID].getIntrinsicWidth() * fScaleX);
		int uTempHeight = (int) (dSprite[uFrameID].getIntrinsicHeight() * fScaleY);

		dSprite[uFrameID].setBounds(nX, nY, nX + uTempWidth, nY + uTempHeight);
		dSprite[uFrameID].draw(canvas);
	}

	/**
	 * 循环播放指定动作的帧
	 */
	public void FrameProc(int nDirection) {
		if (bStop)
			return;			
			//执行帧延时
			uPlayDelayCount++;
			// With uPlaySpeed 3 the count reaches 3 on every third call, so the frame moves once
			// per three calls; with 0 or 1 it moves on every call.
			if (uPlayDelayCount >= uPlaySpeed) {
				uPlayDelayCount = 0;
				uFrameID += nDirection;
				// Direction 1 runs forward and, past the action's last frame, enters the next
				// action at its first frame; any other direction runs backward and enters the next
				// action at its last frame. With actions {{0,3,1},{4,6,0}}, stepping forward from
				// frame 3 gives 4, which is past 3, so action 1 starts at frame 4.
				if(nDirection==1){
					if (uFrameID > aAction[uActionID][1]) {
						uActionID = aAction[uActionID][2];
						uFrameID = aAction[uActionID][0];
					}									
				}else{
					if (uFrameID < aAction[uActionID][0]) {
						uActionID = aAction[uActionID][2];
						uFrameID = aAction[uActionID][1];
					}
				}
			}
	}

	/**
	 * 获取当前动作的序号
	 * 
	 */
	public int getActionID() {
		return uActionID;
	}
	
	/**
	 * 改变当前播放动作
	 * 
	 * @param ID
	 */
	public void changeAction(int ID) {
		if (ID >= 0) {
			uActionID = ID;
			uFrameID = aAction[uActionID][0];
			uPlayDelayCount = 0;
		}
	}
	/**
	 * 获得当前精灵帧的序号
	 * 
	 */
	public int getFrameID() {
		return uFrameID;
	}
	
	/**
	 * 改变当前精灵帧
	 * 
	 * @param ID
	 */
	
	public void setFrame(int ID) {
		if (ID >= 0) {
			uFrameID = ID;
			uPlayDelayCount = 0;
		}
	}
	
	
	/**
	 * 设置每次触发Touch的范围值
	 * 
	 * @param nLeft nUp nRight nDown
	 */
	public void setBlock(int nLeft, int nUp,int nRight, int nDown) {
		this.aBlock[0] = nLeft;
		this.aBlock[1] = nUp;
		this.aBlock[2] = nRight;
		this.aBlock[3] = nDown;
	}
	
	/**
	 * 读取精灵透明度的值
	 * 
	 */
	public int getAlpha(){
		return uAlpha;
	}
	
	
	/**
	 * 设置精灵透明度
	 * 
	 * @param uValue
	 */
	public void setAlpha(int uValue){
		if(uValue < 0){ 
			uValue = 0;
		}else if(uValue > 255){ 
			uValue = 255;
		}	
		// Only the current frame's drawable gets the alpha, so frames shown later keep their own
		// alpha.
		dSprite[uFrameID].setAlpha(uValue);
		uAlpha = uValue;
	}
	
	
	/**
	 * 设置精灵伸缩系数
	 * 
	 * @param fValueX fValueY
	 */
	public void setScale(double fValueX,double fValueY){
		this.fScaleX= fValueX;
		this.fScaleY = fValueY;	
	}
	
	/**
	 * 获取精灵X伸缩系数
	 * 
	 */
	public double getXScale(){
		return fScaleX;
	}
	
	/**
	 * 获取精灵Y伸缩系数
	 * 
	 */
	public double getYScale(){
		return fScaleY;
	}


	public int getWidth() {		
		return (int) (dSprite[uFrameID].getIntrinsicWidth()*fScaleX);
	}


	public int getHeight() {
		return (int) (dSprite[uFrameID].getIntrinsicHeight()*fScaleY);
	}
	
	public int getRawFrameCount() {
		return uTotalFrameNum;
	}
	
	public void nextFrame() {
		uFrameID++;
		// Stops at the last loaded frame rather than wrapping, and ignores action bounds.
		if (uFrameID > uTotalFrameNum - 1) {
			uFrameID = uTotalFrameNum - 1;
		}
	}
	
	public void prevFrame() {
		uFrameID--;
		if (uFrameID < 0) {
			uFrameID = 0;
		}
	}

	public void hide() {
		this.bVisible = false;
	}
	
	public void show(){
		this.bVisible = true;
	}
	
	public void changeSpeed(int uSpeed) {
		this.uPlaySpeed = uSpeed;
	}
	
	

}
