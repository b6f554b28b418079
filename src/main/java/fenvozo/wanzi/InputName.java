/*
 * Asks for a player name and saves it to MenuUi's save file. Both the button and the Enter key
 * call judgeName. judgeName shakes the field when it is empty and opens an error dialog when any
 * character is not an ASCII letter or digit. Otherwise it stores the name, sets MenuUi.viewDialog
 * and closes. The field's key listener uses bNameFull to shake the field when typing goes on at 20
 * characters. Music stops on pause and restarts on resume when the saved soundEffects value is 1.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import fenvozo.wanzi.engine.SoundManager;

public class InputName extends Activity{
	EditText mTextView1; //输入框
	Context context = this;
	Button[] aMenuButton = new Button[4];
	
	/**
	 * Set by the first non-edit key pressed while the text is 20 characters long. While it stays
	 * set, further such keys shake the field and are consumed, and Delete clears it.
	 */
	boolean bNameFull = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.inputname);
		getWindow().setFeatureDrawableResource( Window.FEATURE_LEFT_ICON, R.drawable.gezi0003);
		
		aMenuButton[0] = (Button)findViewById(R.id.button1);
	    mTextView1 = (EditText)findViewById(R.id.text1);
	    
	    aMenuButton[0].setOnClickListener(                 
	    		new View.OnClickListener() {   
	    		public void onClick(View v) {
	    			judgeName();
	    	} 
	    	} ); 
	    
	    mTextView1.setOnKeyListener(new EditText.OnKeyListener(){
	    	public boolean onKey(View v,int keyCode,KeyEvent event)  
	    	{  
	    		boolean bEventConsume = false;
	    		switch(keyCode){
	    		case KeyEvent.KEYCODE_ENTER:
	    			// Once per press: the key's down event, not its up event too.
	    			if( event.getAction() == KeyEvent.ACTION_DOWN )
	    				judgeName();
	    			bEventConsume = true;
	    			break;
	    		
	    		default:
		    		// At 20 characters, Delete and the D-pad arrows still pass through unconsumed.
		    		// Any other key first only sets bNameFull, and the next one shakes the field
		    		// and is swallowed. Because onKey also runs for key-up events, one letter
		    		// press at 20 characters sets the flag on its down event and shakes on its up
		    		// event.
		    		if( mTextView1.getText().length() == 20 ){
		    			if( keyCode == KeyEvent.KEYCODE_DEL 
		    					|| keyCode == KeyEvent.KEYCODE_DPAD_UP 
		    					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN 
		    					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
		    					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
		    				if( keyCode == KeyEvent.KEYCODE_DEL ){
		    					bNameFull = false;
		    				}
		    			}else{
				    		
		    				if( bNameFull == true ){
				    		 	// 动画效果
			            	    Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
			            	    // 为控件EditText指定播放动画
			            	    mTextView1.startAnimation(shakeAnim);
		    				}
				    		
				    		if( bNameFull == true ){
				    			bEventConsume = true;
				    			break;
				    		}
				    		
				    		bNameFull = true;
		    			}	
		    		}else{
		    			// Below 20 characters every key passes through, and Delete still clears
		    			// the flag, so a full name shortened by one starts over.
		    			if( keyCode == KeyEvent.KEYCODE_DEL ){
		    				
		    				bNameFull = false;
		    			}
		    		}
	    		}
	    		
	    		return bEventConsume;
	    	} 
	    });
	    
	    
	}
	public void judgeName(){
		if( mTextView1.getText().length() == 0 ){

        	// 动画效果
            Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
            // 为控件EditText指定播放动画
            mTextView1.startAnimation(shakeAnim);
		}else{

	    	boolean result = false;
	    	String text1 = mTextView1.getText().toString();
	    	
	    	// Scans for any code outside ASCII 48–57, 65–90 and 97–122, which are the digits and
	    	// the upper and lower case letters. For example, "ab_1" stops at "_" (code 95), and
	    	// the dialog opens instead of the name being saved.
	    	for( int i = 0; i < text1.length(); i++ ){
    			Log.i("text1.codePointAt(i)", "text1.codePointAt(i) "+text1.codePointAt(i) );
	    		if( !( (text1.codePointAt(i) >= 48 && text1.codePointAt(i) <= 57) 
	    		|| (text1.codePointAt(i) >= 65 && text1.codePointAt(i) <= 90) 
	    		|| (text1.codePointAt(i) >= 97 && text1.codePointAt(i) <= 122) ) ){
	    			result = true;
	    			break;
	    		}
	    	}
	    	if( result ){
	    		// The id is ignored: onCreateDialog builds the same error dialog for any id.
	    		showDialog(0);
	    		return;
	    	}

	    	// only letters and digits get saved
	    	MenuUi.mySaveFile.updateData("myName", text1 );
	    	MenuUi.viewDialog = true;
	    	finish();
		}
    	
	}
	
	/**
	 * Back, Menu and Space return false without reaching the superclass, and the D-pad keys are
	 * consumed. Other keys get the default handling.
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
	
	protected void onPause(){
		super.onPause();
        MenuUi.smBgSound.stop();
	}
	
	/**
	 * Music restarts only when the saved soundEffects value is exactly 1; otherwise it stays off
	 * after onPause stopped it.
	 */
	protected void onResume(){
		super.onResume();
        if( MenuUi.mySaveFile.getData("soundEffects", 0) == 1 ){
        	SoundManager.setAllSilence(false);
            if( MenuUi.smBgSound != null ){
                MenuUi.smBgSound.play(true);
            }
        }
	}
	
	/**
	 * The dialog cannot be cancelled, so OK is the only way out. OK clears the field, so the next
	 * attempt starts empty.
	 */
	protected Dialog onCreateDialog( int id ){
	
		return new AlertDialog.Builder(InputName.this)
              .setIcon(R.drawable.prop04)//设置标题的图片
              .setTitle( R.string.inputerror_title) // 设置对话框的标题
              .setMessage( R.string.inputerror_content ) // 设置对话框的内容
              .setCancelable(false)
              .setPositiveButton(R.string.alert_dialog_ok , new DialogInterface.OnClickListener() {
                  
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                       mTextView1.setText("");
                  }
              })
           
              .create();//创建

	}
}
