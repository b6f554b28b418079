/*
 * Shows a four-button menu, and each button records a bPausing value of 0 or 1 in the save file
 * before closing it. Button one stores 0 and closes. Buttons two and three store 1 and open
 * GameHelp or Option. Button four stores 0, closes and raises GamePlay.bDestroy.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class MenuList extends Activity{
	Context context = this;
	Button[] aMenuButton = new Button[4];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.menulist);
		getWindow().setFeatureDrawableResource( Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
		
		aMenuButton[0] = (Button)findViewById(R.id.button1);
	    aMenuButton[1] = (Button)findViewById(R.id.button2);
	    aMenuButton[2] = (Button)findViewById(R.id.button3);
	    aMenuButton[3] = (Button)findViewById(R.id.button4);		
	    
	    aMenuButton[0].setOnClickListener(                 
	    		new Button.OnClickListener() {   
	    		public void onClick(View v) {
	    			// Stores 0 and just closes; no other flag or screen is touched.
	    			MenuUi.mySaveFile.updateData("bPausing", 0);
	    			System.gc();
		    		System.gc();
	    			MenuList.this.finish();
	    	} 
	    	} ); 
	    
	    aMenuButton[1].setOnClickListener(                 
	    		new Button.OnClickListener() {   
	    		public void onClick(View v) {
	    			// finish does not stop this handler, so the help screen is still started after
	    			// the menu is told to close.
	    			MenuUi.mySaveFile.updateData("bPausing", 1);
	    			MenuList.this.finish();
	    			System.gc();
		    		System.gc();
	    			Intent iGameHelp = new Intent( context, GameHelp.class );
	    			startActivity(iGameHelp);
	    	} 
	    	} ); 
	    
	    aMenuButton[2].setOnClickListener(                 
	    		new Button.OnClickListener() {   
	    		public void onClick(View v) {
	    			MenuUi.mySaveFile.updateData("bPausing", 1);
	    			MenuList.this.finish();
	    			System.gc();
		    		System.gc();
	    			// Same order as the help button, but the screen started is Option.
	    			Intent iGameOption = new Intent( context, Option.class );
	    			startActivity(iGameOption);
	    	} 
	    	} ); 
	    
	    aMenuButton[3].setOnClickListener(                 
	    		new Button.OnClickListener() {   
	    		public void onClick(View v) {
	    			MenuUi.mySaveFile.updateData("bPausing", 0);
	    			MenuList.this.finish();
	    			System.gc();
		    		System.gc();
	    			// This static flag is the only thing that sets button four apart from button
	    			// one.
	    			GamePlay.bDestroy = true;
	    	} 
	    	} ); 
	}
	/**
	 * Back, Home and Space return false without reaching the superclass, and the D-pad keys are
	 * consumed. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
    	boolean result = false;

    	switch (keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		result = false;
    		break;
    		
    	case KeyEvent.KEYCODE_HOME:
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
}
