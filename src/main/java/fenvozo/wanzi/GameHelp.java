/*
 * Shows the help layout full screen with no title bar, and lets the volume keys adjust the music
 * stream.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;

public class GameHelp extends Activity{
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.gamehelp);
		
	}
	

}
