/*
 * Lets the player edit a stored name. The field starts with the "myName" value from
 * MenuUi.mySaveFile. The confirm button or the Enter key runs judgeName, which saves the text and
 * closes the screen only when it is non-empty and made of ASCII letters and digits. Invalid text
 * opens the error dialog, whose OK button puts the saved name back, and empty text shakes the
 * field instead. A key listener on the field limits typing at 20 characters with the bNameFull
 * flag.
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

public class OpInputName extends Activity{
	EditText mTextView1;
	Context context = this;
	Button[] aMenuButton = new Button[4];
	
	/**
	 * Shared across the field's key events: it is set by a key arriving while the text is 20 long
	 * and cleared by any DEL event.
	 */
	boolean bNameFull = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.opinputname);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.prop01);
        aMenuButton[0] = (Button)findViewById(R.id.button1);
        aMenuButton[1] = (Button)findViewById(R.id.button2);
        mTextView1 = (EditText)findViewById(R.id.text1);
        // When nothing is stored the default is empty, so the field starts blank.
        CharSequence nowName = MenuUi.mySaveFile.getData("myName", ""); 
        mTextView1.setText(nowName);
        
        aMenuButton[0].setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		judgeName();
        	}
        });
        aMenuButton[1].setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		finish();
        	}
        });
        mTextView1.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bReturn = false;
				switch(keyCode){
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DEL:
					break;
				case KeyEvent.KEYCODE_ENTER:
					// Once per press: the key's down event, not its up event too.
					if(event.getAction() == KeyEvent.ACTION_DOWN)
						judgeName();
					bReturn = true;
					break;
				default: 
					// at 20 characters the first extra key is let through, later ones are blocked
					if(mTextView1.getText().length() == 20){
						if(bNameFull){
							Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
							mTextView1.startAnimation(shake);
						}
						
						if(bNameFull)
							bReturn = true;
						bNameFull = true;
					}
					break;
				}
				// Checked after the switch so any DEL event clears the flag; the next key at
				// length 20 is then let through once more.
				if(keyCode == KeyEvent.KEYCODE_DEL)
					bNameFull = false;
				return bReturn;
			}
        });
    }
    
    public void judgeName() {
		if(mTextView1.getText().length() != 0){
			String text1 = mTextView1.getText().toString();
			// only ASCII digits and letters are allowed
			for(int i=0;i<text1.length();i++){
				Log.i("text1.codePointAt(i)", "text1.codePointAt(i) " + text1.codePointAt(i));
				// Works on each UTF-16 unit: 48–57 are digits, 65–90 uppercase, 97–122 lowercase.
				// For example "ab 1" fails at the space (32), so the error dialog shows and
				// nothing is saved.
				if(!(text1.codePointAt(i) >= 48 && text1.codePointAt(i) <= 57) && 
						!(text1.codePointAt(i) >= 65 && text1.codePointAt(i) <= 90) &&
						!(text1.codePointAt(i) >= 97 && text1.codePointAt(i) <= 122)){
					showDialog(0);
					return;
				}
			}
			MenuUi.mySaveFile.updateData("myName", text1);
			// A static flag on Option, raised only after a name has been saved.
			Option.bUpdateNameRemind = true;
			finish();
		}
		else{
			// Empty text is neither saved nor reported in a dialog; the shake is the only signal.
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			mTextView1.startAnimation(shake);
		}
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent msg){
    	boolean bReturn = false;
    	switch (keyCode)
        {
    	case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN: 
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_LEFT: 
        case KeyEvent.KEYCODE_DPAD_CENTER:
        	bReturn = true;
        	break;
        // back, space and menu are not passed on
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_SPACE:
        case KeyEvent.KEYCODE_MENU:
        	bReturn = false;
        	break;
        default:
            return super.onKeyDown(keyCode, msg);
        }
        return bReturn;
    }
    
    /**
     * Builds the same error dialog for every id; judgeName only asks for id 0. OK throws away the
     * rejected text and shows the stored name again.
     */
    protected Dialog onCreateDialog(int id) {
        return new AlertDialog.Builder(OpInputName.this)
            .setIcon(R.drawable.prop04)
            .setTitle(R.string.inputerror_title)
            .setMessage(R.string.inputerror_content)
            .setCancelable(false)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	mTextView1.setText("");
                	CharSequence nowName = MenuUi.mySaveFile.getData("myName", "");
                	mTextView1.setText(nowName);
                }
            })
            .create();
    }
}
