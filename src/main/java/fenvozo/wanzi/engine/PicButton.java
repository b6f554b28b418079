/*
 * Image button built on Sprite whose frames come in pairs for each language: frame 2×lang is
 * normal and 2×lang+1 is pressed, so language 1 uses frames 2 and 3. A touch inside the sprite's
 * inset bounds switches to the pressed frame and plays sound 1. Dragging out restores the normal
 * frame, and release reports a click only when the touch ends inside while the button shows its
 * pressed frame.
 */
package fenvozo.wanzi.engine;

import android.content.Context;
import android.util.Log;

import fenvozo.wanzi.MenuUi;
import fenvozo.wanzi.R;

public class PicButton extends Sprite {
	/**
	 * Shared by every button; InitSfxSound must run before the first successful press, since press
	 * plays through it.
	 */
	static SfxManager sfSfxManager;
	private int uLanguage;
	private static int[][] aBtn = {
		{ 0, 0 },
	};
	CollideManager cmCollideManager = new CollideManager();


	/**
	 * 
	 * 初始化图片按钮，按当前语言选择初始帧
	 * 
	 */
	public PicButton(Context context, int index, int loadNum, int initX, int initY, int uCurrentLanguage) {
		super(context, index, loadNum, initX, initY, 0, aBtn);
		uLanguage = uCurrentLanguage;
		uFrameID = uLanguage*2;
	}

	public static void InitSfxSound(Context context) {
		sfSfxManager = new SfxManager(context);
		sfSfxManager.loadSfx(R.raw.press,1);
	}
	
	public boolean press(float fTempX, float fTempY) {

		// While the frame is outside this language's pair, such as a selected tab's frame 2 in
		// language 0, press, move and release all do nothing.
		if (bVisible && cmCollideManager.judgeTouch(fTempX, fTempY, this) && uFrameID / 2 == uLanguage) {		
			Log.i("sfSfxManager","sfSfxManager  "+  MenuUi.sfSfxManager);
			sfSfxManager.play(1, 0);
			uFrameID = uLanguage*2+1;
			return true;
		}
		return false;
	}

	public void move(float fTempX, float fTempY) {
		if (bVisible && !cmCollideManager.judgeTouch(fTempX, fTempY, this) && uFrameID / 2 == uLanguage) {
			uFrameID = uLanguage*2;
		}
	}

	/**
	 * Returns true only for a release inside the button while it shows the pressed frame; a
	 * release elsewhere still restores the normal frame but returns false.
	 */
	public boolean release(float fTempX, float fTempY) {
		if (bVisible && cmCollideManager.judgeTouch(fTempX, fTempY, this) && uFrameID / 2 == uLanguage) {
			if (uFrameID == uLanguage*2+1) {
				uFrameID = uLanguage*2;
				return true;
			}
		}else{
			if (uFrameID == uLanguage*2+1) {
				uFrameID = uLanguage*2;
				return false;
			}
		}
		return false;
	}

}
