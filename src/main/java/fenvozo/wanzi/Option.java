/*
 * Builds the settings screen in code: three check boxes for sound, vibration and a refresh option,
 * plus entries that open the name editor, a sensor calibration dialog, the item-position screen
 * and a reset confirmation. Check box states are read from MenuUi.mySaveFile in onCreate and
 * written back when Back is pressed. onCreateDialog builds dialogs by id, and the two name dialogs
 * (0 and 4) and the error dialog (5) hand the user between each other. While calibration is open,
 * SensorTest moves a read-only SeekBar from orientation data. DialogTimer, a counting thread whose
 * branch is picked by uDataType, later dismisses the result message.
 */
package fenvozo.wanzi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.SeekBar;

import fenvozo.wanzi.engine.SfxManager;

public class Option extends PreferenceActivity{
	Context context = this;
	/**
	 * Shared by the key listeners of both name fields (dialogs 0 and 4), so a limit set in one
	 * field carries into the other until a DEL key.
	 */
	boolean bNameFull = false;	
	
	Preference.OnPreferenceClickListener onPreferenceClickListener1;
	Preference Preference0, Preference1, Preference2, Preference3, Preference4;
	EditText mTextView1, mTextView2;
	CheckBoxPreference togglePref, togglePref1, togglePref2;
	
	SeekBar sbAdjustBar, sbAdjustBar1;
	AlertDialog adCalibrateDialog, adNameRemindDialog;
	
	private SensorManager mSensorManager;
	/**
	 * Registered when the calibration entry is clicked and in onStart; unregistered by every
	 * button of dialog 1 and in onStop.
	 */
	SensorTest stSensorTest = new SensorTest();
	/**
	 * Set to true by OpInputName.judgeName after a name is saved.
	 */
	static boolean bUpdateNameRemind = false;
	/**
	 * Static and shared: loadSfxSource replaces it on each run, and Back sets it to null. The
	 * sound check box listener plays through it.
	 */
	static SfxManager sfSfxManager;
	
	/**
	 * Selects the DialogTimer branch: 0 times out adCalibrateDialog, 1 reopens dialog 0 after a
	 * count, 2 times out adNameRemindDialog.
	 */
	int uDataType = 0;
	/**
	 * Counts DialogTimer loop passes, not time; each branch that ends the thread resets it to 0.
	 */
	int adCalibrateTimeCount = 0;
	DialogTimer tDialogTimer;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        onPreferenceClickListener1 = new CheckPreferenceClickListener();
        // Must come before the setChecked calls below, because createPreferenceHierarchy is what
        // assigns togglePref, togglePref1 and togglePref2.
        setPreferenceScreen(createPreferenceHierarchy());
        mTextView1 = new EditText(context);
        mTextView2 = new EditText(context);
        sbAdjustBar = new SeekBar(context);
        sbAdjustBar1 = new SeekBar(context);
        // Disabled so only SensorTest moves it; the user cannot drag it.
        sbAdjustBar1.setEnabled(false);
        
        // Only a stored 1 checks a box. Any other value, including the default 0 when the key is
        // missing, leaves the box unchanged here.
        if(MenuUi.mySaveFile.getData("soundEffects", 0) == 1)
        	togglePref.setChecked(true);
        if(MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1)
        	togglePref1.setChecked(true);
        if(MenuUi.mySaveFile.getData("refreshData", 0) == 1)
        	togglePref2.setChecked(true);
        
        loadSfxSource();
    }

	public void loadSfxSource(){
        sfSfxManager = new SfxManager(context);
		// Loads the press sound into slot 0, which the sound check box plays with play(0, 0).
		sfSfxManager.loadSfx(R.raw.press, 0);
    }
	
	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.option_title1);
		root.addPreference(inlinePrefCat);
		
		togglePref = new CheckBoxPreference(this);
		togglePref.setKey("toggle_preference1");
		togglePref.setTitle(R.string.option_effects1);
		togglePref.setSummary(R.string.option_effects1_summary);
		inlinePrefCat.addPreference(togglePref);
		
		togglePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				// The change listener runs before the box flips, so "not checked" here means sound
				// is being turned on, and a sample press sound plays. Returning true accepts the
				// change.
				if(!togglePref.isChecked()){
					sfSfxManager.play(0, 0);
				}
				return true;
    		}
		});
		
		togglePref1 = new CheckBoxPreference(this);
		togglePref1.setKey("toggle_preference2");
		togglePref1.setTitle(R.string.option_effects2);
		togglePref1.setSummary(R.string.option_effects2_summary);
		inlinePrefCat.addPreference(togglePref1);
		
		togglePref1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		public boolean onPreferenceChange(Preference pref, Object newValue) {
    			// Same rule as the sound box: a 120 ms vibration plays only when vibration is
    			// being turned on.
    			if(!togglePref1.isChecked())
    				MenuUi.vibrator.vibrate(120);
    			return true;
    		}
		});
		
		togglePref2 = new CheckBoxPreference(this);
		togglePref2.setKey("toggle_preference3");
		togglePref2.setTitle(R.string.option_effects3);
		togglePref2.setSummary(R.string.option_effects3_summary);
		inlinePrefCat.addPreference(togglePref2);
		
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.option_title2);
		root.addPreference(dialogBasedPrefCat);
		
		// Activity: Input Name
		Preference1 = new Preference(this);
		Preference1.setTitle(R.string.favor1);
		Preference1.setKey("preference1");
		Preference1.setOnPreferenceClickListener(onPreferenceClickListener1);
		Preference1.setSummary(R.string.favor1_summary);
		dialogBasedPrefCat.addPreference(Preference1);
		
		// Dialog: Sensor
		Preference2 = new Preference(this);
		Preference2.setTitle(R.string.favor2);
		Preference2.setKey("preference2");
		Preference2.setOnPreferenceClickListener(onPreferenceClickListener1);
		Preference2.setSummary(R.string.favor2_summary);
		dialogBasedPrefCat.addPreference(Preference2);
		
		// Activity: Change Props Position
		Preference4 = new Preference(this);
		Preference4.setTitle(R.string.favor4);
		Preference4.setKey("preference4");
		Preference4.setOnPreferenceClickListener(onPreferenceClickListener1);
		Preference4.setSummary(R.string.favor4_summary);
		dialogBasedPrefCat.addPreference(Preference4);
		// The item-position entry is disabled while the stored bPropMoving is 1.
		if(MenuUi.mySaveFile.getData("bPropMoving", 0) == 1)
			Preference4.setEnabled(false);
		
		// Other
		PreferenceCategory dialogBasedPrefCat2 = new PreferenceCategory(this);
		dialogBasedPrefCat2.setTitle(R.string.other_word);
		root.addPreference(dialogBasedPrefCat2);
		
		// Dialog: Reset Setting
		Preference0 = new Preference(this);
		Preference0.setTitle(R.string.reset_word);
		Preference0.setKey("preference0");
		Preference0.setOnPreferenceClickListener(onPreferenceClickListener1);
		dialogBasedPrefCat2.addPreference(Preference0);
		
		return root;
	}
	
	class CheckPreferenceClickListener implements Preference.OnPreferenceClickListener {
        public boolean onPreferenceClick(Preference pref){
        	// Compares by reference against the Preference fields assigned in
        	// createPreferenceHierarchy.
        	if(pref == Preference1){
				Intent iInputName2 = new Intent(context, OpInputName.class);
				startActivity(iInputName2);
        	}
			else if(pref == Preference2){
				// orientation | accelerometer | magnetic field, fastest rate
				mSensorManager.registerListener(stSensorTest, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_FASTEST);
				// The listener is registered before the dialog opens, so the bar already follows
				// the device. Every button of dialog 1 unregisters it.
				showDialog(1);
			}
        	else if(pref == Preference3){
        		showDialog(2);
        	}
        	else if(pref == Preference4){
				Intent iChangeItemPosition = new Intent(context, ChangeItemsPosition.class);
				startActivity(iChangeItemPosition);
        	}
			else if(pref == Preference0)
        		showDialog(3);
    		return true;
        }
    }
	
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog1 = null;
		
		switch(id){
		case 0: // input new name
			// Activity calls onCreateDialog only the first time each id is shown and reuses the
			// dialog afterwards, so this field and listener setup runs once per activity instance.
			mTextView1.setEms(5);
			mTextView1.setWidth(10);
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
					// Unlike OpInputName, Enter does not submit here; only the Update button
					// saves.
					case KeyEvent.KEYCODE_ENTER:
						bReturn = true;
						// swallow the enter key event
						break;
					default: 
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
					if(keyCode == KeyEvent.KEYCODE_DEL)
						bNameFull = false;
					return bReturn;
				}
	        });
			dialog1 = new AlertDialog.Builder(Option.this)
	            .setIcon(R.drawable.prop01)
	            .setTitle(R.string.inputnewname_word)
	            .setView(mTextView1)
	            .setCancelable(false)
	            .setPositiveButton(R.string.update_txt, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton){
			    		if(mTextView1.getText().length() != 0){
							String text1 = mTextView1.getText().toString();
							for(int i=0;i<text1.length();i++){
								// Uses the same ASCII digit and letter ranges as OpInputName. The
								// first bad character opens error dialog 5, and nothing is saved.
								if(!(text1.codePointAt(i) >= 48 && text1.codePointAt(i) <= 57) && 
										!(text1.codePointAt(i) >= 65 && text1.codePointAt(i) <= 90) &&
										!(text1.codePointAt(i) >= 97 && text1.codePointAt(i) <= 122)){
									showDialog(5);
									return;
								}
							}
							MenuUi.mySaveFile.updateData("myName", text1);
						}
						else{
							// Empty input moves to dialog 4 and shakes that dialog's field.
							// Dialogs 0 and 4 alternate this way on each empty submit.
							showDialog(4);
							Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
							mTextView2.startAnimation(shake);
						}
	                }
	            })
	            .setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {}
	            })
	            .create();
			break;
		case 1: // calibrate sensor
			dialog1 = new AlertDialog.Builder(Option.this)
	            .setIcon(R.drawable.prop01)
	            .setTitle(R.string.favor2_adjust_word)
	            .setView(sbAdjustBar1)
	            .setCancelable(false)
	            .setMessage(R.string.favor2_adjust_summary)
	            .setPositiveButton(R.string.btn_word_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	mSensorManager.unregisterListener(stSensorTest);
	                	// Maps the bar's position to a shown setting. For example, progress 80
	                	// gives 0.3, shown as "+0.3", and progress 20 gives -0.3, whose minus sign
	                	// comes from the number itself.
	                	float fCurrentSetting = ((float)(sbAdjustBar1.getProgress()-50))/100;
	                	if(fCurrentSetting >= 0)
	                		adCalibrateDialog = new AlertDialog.Builder(context)
							.setMessage("Current setting: " + "+" + fCurrentSetting)
							.setCancelable(false)
							.show();
	                	else
	                		adCalibrateDialog = new AlertDialog.Builder(context)
							.setMessage("Current setting: " + fCurrentSetting)
							.setCancelable(false)
							.show();
	                	
	                	// The stored value uses a different scale from the message. For example,
	                	// (80-50)/0.6 = 50, and over the bar's 0..100 range it spans about -83.3
	                	// to 83.3.
	                	MenuUi.mySaveFile.updateData("calibrateEffect", ((float)(sbAdjustBar1.getProgress()-50))/0.6F);
	                	// Mode 0 lets DialogTimer dismiss the result dialog after its count.
	                	uDataType = 0;
	        			startDialogTimer();
	                }
	            })
	            .setNeutralButton(R.string.btn_word_reset, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	mSensorManager.unregisterListener(stSensorTest);
	                	// Reset shows +0.0 and stores 0 without reading the bar.
	                	adCalibrateDialog = new AlertDialog.Builder(context)
						.setMessage("Current setting: " + "+" + 0.0F)
						.setCancelable(false)
						.show();
	                	MenuUi.mySaveFile.updateData("calibrateEffect", 0.0F);
	                	uDataType = 0;
	        			startDialogTimer();
	                }
	            })
	            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	mSensorManager.unregisterListener(stSensorTest);
	                }
	            })
	            .create();
			break;
		case 3: // Reset Setting
			dialog1 = new AlertDialog.Builder(Option.this)
			.setIcon(R.drawable.prop01)
			.setTitle(R.string.confirmation_title)
			.setMessage(R.string.confirmation_summary)
			.setCancelable(false)
			.setPositiveButton(R.string.confirmation_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// setChecked from code does not call the change listeners, so no sound or
					// vibration plays. Back later rewrites soundEffects, vibrateEffects and
					// refreshData from these boxes.
					togglePref.setChecked(true);
					togglePref1.setChecked(true);
					togglePref2.setChecked(false);
					MenuUi.mySaveFile.updateData("propX", 428);
					MenuUi.mySaveFile.updateData("propY", 122);
					MenuUi.mySaveFile.updateData("soundEffects", 1);
					MenuUi.mySaveFile.updateData("vibrateEffects", 1);
					MenuUi.mySaveFile.updateData("refreshData", 0);
					MenuUi.mySaveFile.updateData("calibrateEffect", 0.0F);
				}
			})
			.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton){
	            	
	            }
	        })
			.create();
			break;
		case 4: // input new name again after an empty entry
			mTextView2.setEms(5);
			mTextView2.setWidth(10);
			// Runs only when dialog 4 is first created, not on each later showing.
			mTextView1.setText("");
			mTextView2.setOnKeyListener(new View.OnKeyListener() {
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
						bReturn = true;
						// swallow the enter key event
						break;
					default: 
						if(mTextView2.getText().length() == 20){
							if(bNameFull){
								Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
								mTextView2.startAnimation(shake);
							}
							
							if(bNameFull)
								bReturn = true;
							bNameFull = true;
						}
						break;
					}
					if(keyCode == KeyEvent.KEYCODE_DEL)
						bNameFull = false;
					return bReturn;
				}
	        });
			dialog1 = new AlertDialog.Builder(Option.this)
	            .setIcon(R.drawable.prop01)
	            .setTitle(R.string.inputnewname_word)
	            .setView(mTextView2)
	            .setCancelable(false)
	            .setPositiveButton(R.string.update_txt, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton){
			    		if(mTextView2.getText().length() != 0){
							String text1 = mTextView2.getText().toString();
							for(int i=0;i<text1.length();i++){
								if(!(text1.codePointAt(i) >= 48 && text1.codePointAt(i) <= 57) && 
										!(text1.codePointAt(i) >= 65 && text1.codePointAt(i) <= 90) &&
										!(text1.codePointAt(i) >= 97 && text1.codePointAt(i) <= 122)){
									showDialog(5);
									return;
								}
							}
							MenuUi.mySaveFile.updateData("myName", text1);
						}
						else{
							// Empty input in dialog 4 sends the user back to dialog 0 and shakes
							// its field.
							showDialog(0);
							Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
							mTextView1.startAnimation(shake);
						}
	                }
	            })
	            .setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {}
	            })
	            .create();
			break;
		case 5: // input error
			dialog1 = new AlertDialog.Builder(Option.this)
	            .setIcon(R.drawable.prop01)
	            .setTitle(R.string.inputerror_title)
	            .setMessage(R.string.inputerror_content)
	            .setCancelable(false)
	            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// Clears both fields so whichever name dialog opens next starts empty. OK
	                	// always reopens dialog 0.
	                	mTextView1.setText("");
	                	mTextView2.setText("");
	                	showDialog(0);
	                }
	            })
	            .create();
			break;
		}
		// An id with no case, such as 2, returns null.
		return dialog1;
	}
	
	public class SensorTest implements SensorListener{
		public void onAccuracyChanged(int sensor, int accuracy) {
		}
		public void onSensorChanged(int sensor, float[] values) {
			synchronized (this) {
				if (sensor == SensorManager.SENSOR_ORIENTATION){
					// Folds the angle into -90..90. For example, -120 becomes -60 and 150 becomes
					// 30.
					if(values[4] < -90)
						values[4] = -180 - values[4]; 
					else if(values[4] > 90)
						values[4] = 180 - values[4]; 
				
					// An angle of 0 gives progress 50, 50 gives 20, and -50 gives 80. At ±90 the
					// result is -4 or 104, which the SeekBar holds to its 0..100 range.
					sbAdjustBar1.setProgress((int) (50 - values[4]*0.6)); 
				}
			}
		}
	}
	
	// busy-counts until the pending dialog times out, then ends by returning
	public class DialogTimer extends Thread {
        @Override
		public void run(){
			// Loops without sleeping, so each delay is a count of passes and its real length
			// depends on how fast the thread runs.
			while (true){
				switch(uDataType){
				case 0:
					// Ends at once when no calibration message exists.
					if(adCalibrateDialog == null){
	        			tDialogTimer = null;
	        			adCalibrateTimeCount = 0;
	        			return;
					}
					
					adCalibrateTimeCount++;
					// The limits differ by mode: 2,500,000 passes here, 500,000 in mode 1 and
					// 4,000,000 in mode 2.
					if(adCalibrateTimeCount >= 2500000){
						if(adCalibrateDialog != null)
							adCalibrateDialog.dismiss();
						tDialogTimer = null;
	        			adCalibrateTimeCount = 0;
	        			return;
					}
					break;
				case 1:
					adCalibrateTimeCount++;
					if(adCalibrateTimeCount >= 500000){
						// Mode 1 reopens name dialog 0 when its count runs out.
						showDialog(0);
	        			tDialogTimer = null;
	        			adCalibrateTimeCount = 0;
	        			return;
					}
					break;
				case 2:
					if(adNameRemindDialog == null){
	        			tDialogTimer = null;
	        			adCalibrateTimeCount = 0;
	        			return;
					}
					
					adCalibrateTimeCount++;
					if(adCalibrateTimeCount >= 4000000){
						if(adNameRemindDialog != null)
							adNameRemindDialog.dismiss();
						tDialogTimer = null;
	        			adCalibrateTimeCount = 0;
	        			return;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Each call starts a new thread and overwrites tDialogTimer.
	 */
	public void startDialogTimer() {
		// The new thread shares adCalibrateTimeCount, uDataType and the dialog fields with the
		// activity, and reads them on every pass.
		tDialogTimer = new DialogTimer();
		tDialogTimer.start();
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
        case KeyEvent.KEYCODE_BACK:
			sfSfxManager = null;
        	MenuUi.vibrator.cancel();
			// Each effect key is first written as 0, then set to 1 for each checked box, so
			// unchecked boxes are stored as 0.
			MenuUi.mySaveFile.updateData("soundEffects" , 0);
        	MenuUi.mySaveFile.updateData("vibrateEffects" , 0);
        	MenuUi.mySaveFile.updateData("refreshData" , 0);
        	if(togglePref.isChecked())
            	MenuUi.mySaveFile.updateData("soundEffects" , 1);
            if(togglePref1.isChecked())
            	MenuUi.mySaveFile.updateData("vibrateEffects" , 1);
            if(togglePref2.isChecked())
            	MenuUi.mySaveFile.updateData("refreshData" , 1);
			System.gc();
			System.gc();
			System.gc();
        // There is no break after Back's saving steps, so Back falls through to super.onKeyDown
        // and leaves through the default handling.
        case KeyEvent.KEYCODE_FOCUS:
        case KeyEvent.KEYCODE_MENU:
        default:
            return super.onKeyDown(keyCode, msg);
        }
        return bReturn;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Back from the background with the calibrate dialog still open: follow the sensor again.
		if(sbAdjustBar1.isShown())
			mSensorManager.registerListener(stSensorTest, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops sensor updates whenever the screen is not visible; onStart registers again if
		// calibration is still open.
		mSensorManager.unregisterListener(stSensorTest);
	}
}
