/*
 * Runs the splash screen and sets up shared state: a static SaveManager over private
 * SharedPreferences, plus the vibrator service. The inner GameRun view paints a logo and a fade
 * sprite on white every frame. Each frame, fadeOut steps the fade sprite's alpha down, holds it
 * for 60 frames, then steps it back up. When the climb ends, the activity frees its sprites,
 * finishes and starts MenuUi.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import fenvozo.wanzi.engine.ButtonManager;
import fenvozo.wanzi.engine.LayerManager;
import fenvozo.wanzi.engine.SaveManager;
import fenvozo.wanzi.engine.SfxManager;
import fenvozo.wanzi.engine.SoundManager;
import fenvozo.wanzi.engine.Sprite;

public class Logo extends Activity{	
	public static int LANGUAGE = 0;
	public static int VOLUME = 0;
	
	Context context = this;
	
	LayerManager lm = new LayerManager();
	ButtonManager bm = new ButtonManager();
	
	SpriteData sData = new SpriteData();
	
	static Vibrator vibrator;
	static SaveManager mySaveFile;
	static SoundManager smBgSound;
	static SfxManager sfSfxManager;
    
	GameRun grGameRun;
	
	//背景
	Sprite sLogo;
	Sprite sFadeOut;
	
	//各种变量
	int uFadeTimeCount = 255;
	/**
	 * Fade phase: 1 counts the alpha down and holds, -1 counts it back up, and 0 means finished,
	 * so nothing changes.
	 */
	int uFadein = 1;
	int uKeepTime = 0;
	
	Intent iMenuUiIntent;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		vibrator = 	( Vibrator ) this.getSystemService( VIBRATOR_SERVICE );
		
    	//request no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	mySaveFile = new SaveManager();
    	
    	// Keeps one editor on the SaveManager next to the preferences it came from.
    	mySaveFile.gameStoreData = this.getSharedPreferences( mySaveFile.PREFS_NAME, MODE_PRIVATE);
    	mySaveFile.editor = mySaveFile.gameStoreData.edit();
		grGameRun = new GameRun();
		grGameRun.setKeepScreenOn(true);
		setContentView(grGameRun);
		
		iMenuUiIntent = new Intent( Logo.this, MenuUi.class );
	}
	
    /**
     * Back and Menu return false without reaching the superclass, and the D-pad keys are consumed.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
    	boolean result = false;
    	
    	switch (keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		result = false;
    		break;
    		
    	case KeyEvent.KEYCODE_MENU:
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

    protected void onDestroy(){
    	super.onDestroy();
	}
    
    public void releaseResource(){
    	lm = null;
    	bm = null;
    	sData = null;
    	
    	//背景
    	sLogo = null;
    	sFadeOut = null;
	}
	
	public class GameRun extends View{
		
		public GameRun(){
			super(context);
			setFocusable(true); 
			setFocusableInTouchMode(true);
			
			sLogo = new Sprite( context, R.drawable.logo, 1, 163, 107, 5, sData.sBg);
			lm.append(sLogo, 0);
			sFadeOut = new Sprite( context, R.drawable.fadeout, 1, 0, 0, 5, sData.sBg);
			lm.append(sFadeOut, 1);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// Once releaseResource nulls lm, both drawing and the self-scheduled redraw stop.
			if ( lm != null ){
				canvas.drawColor(Color.WHITE);
				lm.paint(canvas);
				
				fadeOut();
				invalidate();
			}
		}
		
		public void fadeOut(){

			if( uFadein == 1 ){
				// Drops 10 per frame, so 255 reaches -5 on frame 26, and stays there through the
				// 60-frame hold that begins once the alpha reads 0 or less.
				if( uFadeTimeCount > 0 ){
					uFadeTimeCount -= 10;
				}
				sFadeOut.setAlpha( uFadeTimeCount );
				if( sFadeOut.getAlpha() <= 0 ){

					uKeepTime ++;
					if( uKeepTime >= 60 ){
						uKeepTime = 0;
						uFadein = -1;
					}
				}
			}else if( uFadein == -1 ){

				// Climbs from -5 by 10 a frame and reaches 275 after 28 frames. uFadein is set to
				// 0 first, so no later frame repeats the exit.
				uFadeTimeCount += 10;
				sFadeOut.setAlpha( uFadeTimeCount );
				if( uFadeTimeCount >= 275 ){
					uFadein = 0;
					
					
					
					releaseResource();
					grGameRun = null;
					System.gc();
					System.gc();
					System.gc();
					System.gc();
					// finish only schedules the close, so startActivity below still runs and
					// MenuUi opens as the splash goes away.
					Logo.this.finish();
					System.gc();
					System.gc();
					System.gc();
					startActivity(iMenuUiIntent);
				}
			}			
			
		}
		
	}
}
