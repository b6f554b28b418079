/*
 * Lets the player move an item sprite along the left or right edge of the screen and saves where
 * it ends up. The inner GameRun view builds two line sprites, the item sprite and an OK button,
 * then repaints itself every frame through the LayerManager and ButtonManager. Presses and drags
 * in the outer strips snap the item to one of two columns and follow the finger vertically.
 * Releasing on OK writes propX and propY to MenuUi's save file and closes the screen.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import fenvozo.wanzi.engine.ButtonManager;
import fenvozo.wanzi.engine.LayerManager;
import fenvozo.wanzi.engine.PicButton;
import fenvozo.wanzi.engine.Sprite;

public class ChangeItemsPosition extends Activity{	
	Context context = this;
	
	LayerManager lm = new LayerManager();
	ButtonManager bm =	new ButtonManager();
	
	SpriteData sData = new SpriteData();
	
	GameRun grGameRun;
	
	//背景
	
	Sprite[] asLine = new Sprite[2];
	
	Sprite sProp;
	
	PicButton bOk;	
	
	//画笔
	private Paint mPaint;

	/**
	 * Column x the item snaps to: 8 for the left strip, 428 for the right. It is set only on a
	 * press, so a drag keeps the column its press chose.
	 */
	int uRstrickXPosition = 8;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		System.gc();
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		grGameRun = new GameRun();
		grGameRun.setKeepScreenOn(true);//一直显示屏幕
		setContentView(grGameRun);
		
		
	}
	
    protected void onResume(){
    	super.onResume();
        // MenuUi.bFinished is a static flag shared across screens; when it is set, this screen
        // closes as soon as it returns to the front.
        if( MenuUi.bFinished == true ){
        	this.finish();
        }
	}
    
    protected void onStop(){
    	super.onStop();
	} 
	
    protected void onDestroy(){
    	super.onDestroy();
	}
	
	protected void onPause(){
		super.onPause();
	}
	
    /**
     * Back frees the sprites and closes the screen, and the D-pad keys are consumed. Menu and
     * Space return false without reaching the superclass, and other keys get the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
    	boolean result = false;
    	
    	switch (keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		releaseResource();
    		System.gc();
    		System.gc();
    		System.gc();
    		this.finish();
    		result = false;
    		break;
    		
    	case KeyEvent.KEYCODE_MENU:
    		result = false;
    		break;
    	case KeyEvent.KEYCODE_SPACE:
    		result = false;
    		break;
    		
    	case KeyEvent.KEYCODE_DPAD_UP:
    		result = true;
    		break;
    	case KeyEvent.KEYCODE_DPAD_DOWN:
    		result = true;
    		break;	
    	case KeyEvent.KEYCODE_DPAD_LEFT:
    		result = true;
    		break;
    	case KeyEvent.KEYCODE_DPAD_RIGHT:
    		result = true;
    		break;
    	case KeyEvent.KEYCODE_DPAD_CENTER:
    		result = true;
    		break;
    	default:
    		result = super.onKeyDown(keyCode, msg);
    		break;
		}
		return result;
    	
    }
    
    /**
     * Nulling lm is the signal the view checks: after this call onDraw stops drawing and
     * requesting redraws, and onTouchEvent ignores input.
     */
    public void releaseResource(){
    	lm = null;
    	bm = null;
    	sData = null;
    
    	//背景
    	
    	asLine[0] = null;
    	asLine[1] = null;
    	
    	
    	sProp = null;

    	//按钮
    	bOk = null;
    	
    	//画笔
    	mPaint = null;
    	
    	
	}
    
	public class GameRun extends View{
		public GameRun(){
			super(context);
			setFocusable(true); 
			setFocusableInTouchMode(true);
			
			asLine[0] = new Sprite( context, R.drawable.positionline, 1,  62,   0, 5, sData.sBg);
			lm.append(asLine[0], 0);
			asLine[1] = new Sprite( context, R.drawable.positionline, 1,  417,   0, 5, sData.sBg);
			lm.append(asLine[1], 0);	
			
			
			// The item starts where the OK button last saved it, at the propX and propY entries.
			sProp = new Sprite( context, R.drawable.prop_position, 1,  MenuUi.mySaveFile.getData("propX", 0), MenuUi.mySaveFile.getData("propY", 0), 5, sData.sBg);
			lm.append(sProp, 0);
			
			bOk = new PicButton( context, R.drawable.fail_button_ok1 , 2 , 188, 120, 0);
	    	bm.append(bOk);	
	    	  
	        mPaint = new Paint();
	        mPaint.setAntiAlias(true);
	        mPaint.setTextSize(14f);
	        mPaint.setTypeface(Typeface.SANS_SERIF);
	        mPaint.setARGB(255, 255, 255, 255);
	        mPaint.setTextAlign(Paint.Align.LEFT);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			if ( lm != null ){

				lm.paint(canvas);
				bm.paint(canvas);
		        
		        canvas.drawText("Please adjust the posisiton of the items", 115, 60, mPaint); //绘制文字 
		        canvas.drawText("by your favor in the left or right region", 115, 80, mPaint); //绘制文字
		        // Requesting another draw from inside onDraw keeps the view repainting every frame
		        // until lm is nulled.
		        invalidate();
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			//返回触屏的点
			float fTempX = event.getX();
			float fTempY = event.getY();
			// After OK or Back has released the sprites, touches until the screen closes do nothing.
			if ( lm == null ){
				return true;
			}
			switch( event.getAction() ){
			case MotionEvent.ACTION_DOWN: 
				bm.listener(fTempX, fTempY, MotionEvent.ACTION_DOWN);
				
				// Only presses in the outer strips move the item: x 0 to 50 picks the left column,
				// and x 425 and up picks the right. Presses in between only reach the button
				// manager.
				if( fTempX <= 50 || fTempX >= 425 ){
					if( fTempX <= 50 ){
						uRstrickXPosition = 8;
					}else if( fTempX >= 425 ){
						uRstrickXPosition = 428;
					}
					sProp.setX( uRstrickXPosition );
					// The item sits 22 pixels above the finger and is clamped to y 8 through 219.
					// For example, a press at y 20 gives -2, which is raised to 8, and one at y
					// 260 gives 238, which is lowered to 219.
					sProp.setY( (int)fTempY - 22 );
					if( sProp.getY()<= 8 ){
						sProp.setY(8);
						break;
					}
					if( sProp.getY() >= 219 ){
						sProp.setY( 219 );
					}
				}

				break;
				
			case MotionEvent.ACTION_MOVE:
				bm.listener(fTempX, fTempY, 1);
				
				// A drag reuses the column picked on the press, so dragging from the left strip
				// into the right one keeps the item on the left.
				if( fTempX <= 50 || fTempX >= 425 ){
					sProp.setX( uRstrickXPosition );
					sProp.setY( (int)fTempY - 22 );
					if( sProp.getY()<= 8 ){
						sProp.setY(8);
						break;
					}
					if( sProp.getY() >= 219 ){
						sProp.setY( 219 );
					}
				}
				
				break;
				
			case MotionEvent.ACTION_UP :
				
				// Only a release that lands on OK saves the position; any other release leaves the
				// screen open.
				if( bOk.release(fTempX, fTempY) == true ){ 

					MenuUi.mySaveFile.updateData("propX", sProp.getX() );
					MenuUi.mySaveFile.updateData("propY", sProp.getY() );
					releaseResource();
		    		System.gc();
		    		System.gc();
		    		System.gc();
					ChangeItemsPosition.this.finish();
				}
				
				break;
			}
			return true;
			
		}
	}

}
