/*
 * Runs the game's main menu: a custom View redraws sprite layers every frame, and the activity
 * fetches the player's rank, honor and best position from a game server on a background thread,
 * then shows each number as a row of digit sprites. The worker thread and the draw loop share
 * plain fields (nVisitServerBegin, uServerTimeCount, bLoading, bUserExist). Each frame, onDraw
 * polls them to retry a failed fetch or to show a dialog after a fetch ends. Menu buttons and
 * dialogs set uEnterType and then uFadeing=1. When the fade-out ends, judgeFadeOut clears the
 * sprites and opens the rank or game activity, or just finishes. Numbered dialogs handle name
 * entry, intro text, retry and exit prompts.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import fenvozo.wanzi.engine.ButtonManager;
import fenvozo.wanzi.engine.LayerManager;
import fenvozo.wanzi.engine.PicButton;
import fenvozo.wanzi.engine.SaveManager;
import fenvozo.wanzi.engine.SfxManager;
import fenvozo.wanzi.engine.SoundManager;
import fenvozo.wanzi.engine.Sprite;
import fenvozo.wanzi.http.GT_Http;

import java.util.StringTokenizer;

public class MenuUi extends Activity{
	public static int LANGUAGE=0;
	public static int VOLUME=0;
	/**
	 * Non-null while a fetch is being tracked; onDraw only polls fetch state when this is set, and
	 * stopServer nulls it.
	 */
	serverListener tServerListener;
	/**
	 * Set by buttons and dialogs just before uFadeing becomes 1; judgeFadeOut reads it once the
	 * screen is fully faded to choose where to go.
	 */
	static int uEnterType=0;//0, rank  1, rank  2, game  3, finish
	static boolean bFinished=false;
	static boolean bPK=false;
	/**
	 * Static, so it outlives one instance of this activity; onResume consumes a true value by
	 * showing dialog 5 once, and while true every touch is swallowed.
	 */
	static boolean viewDialog=false;
	static int  uResultType;
	/**
	 * Base prefix for every server request and for the "more games" page; endpoint names are
	 * appended directly.
	 */
	static String urlHead="http://game-server.example/";
	/**
	 * Preference-backed store set up in onCreate; it must exist before GameRun is built, because
	 * the GameRun constructor reads and writes it.
	 */
	public static SaveManager mySaveFile;
	static Vibrator vibrator; 
	public static SoundManager smBgSound;
	/**
	 * Fetch state: 0 idle, 1 request in flight, -1 finished (data shown or user-exists reply). The
	 * back key and all touches are ignored unless this is 0.
	 */
	int nVisitServerBegin=0;
	/**
	 * Failure flag: getMyData and postName set it to 600 when a request fails, onDraw treats 600
	 * or more as failure, and stopServer resets it to 0.
	 */
	int uServerTimeCount=0;
	/**
	 * Spinner angle in degrees, stepped by 10 per frame and wrapped to 0 at 360; the finished
	 * branch in onDraw waits for a multiple of 360 so the spinner ends a full turn.
	 */
	int	uTurnRotation=0;
	/**
	 * Shared by the key listeners of both name dialogs; true once one key has been let through
	 * while the field held exactly 20 characters.
	 */
	boolean bNameFull=false;
	boolean bUserExist=false;
	/**
	 * Automatic retries used so far; onDraw allows retries while this is 2 or less, and a manual
	 * retry from dialog 3 resets it to 0.
	 */
	int	uPostTimes=0;
	public static SfxManager sfSfxManager;	
	Sprite sBg;
	/**
	 * Four rank digits at indexes 0-3, plus index 4, which is shown only when the rank exceeds
	 * 9999.
	 */
	Sprite [] asCompositor=new Sprite[5];
	/**
	 * Three digits showing how far the rank moved since the last fetch; frame 10 is used when
	 * there was no change.
	 */
	Sprite [] asAlertPlace=new Sprite[3];
	/**
	 * Only indexes 1-6 get digit frames, from updateHighPositionNum.
	 */
	Sprite [] asBestScore=new Sprite[7];
	Sprite [] asHonor=new Sprite[3];
	PicButton [] abBtn=new PicButton[4];
	
	
	PicButton bRefresh;
	PicButton bSetting;
	PicButton bHelp;
	Sprite sLoadingTurn;
	Sprite sLoadingWord;
	Sprite sTrendIcon;
	Sprite sFadeOut;
	Sprite sListAdd;
	
	
	
	/**
	 * Fade state: -1 fading in at startup, 0 idle and interactive, 1 fading out toward leaving the
	 * menu.
	 */
	int uFadeing=-1;
	/**
	 * While true, loadingTurning draws the dim overlay, the connecting text and the spinner every
	 * frame.
	 */
	boolean bLoading=false;
	int uDataType=0;
	/**
	 * Counts frames drawn at full fade-out alpha; the menu is torn down on the second one.
	 */
	int FadeOutCount=0;
	
	/**
	 * Kept so inner classes and listeners can reach this activity as a Context.
	 */
	Context context=this;
	/**
	 * Name fields for dialogs 0 and 1. Each dialog is created once, so the same field and listener
	 * are reused every time it is shown.
	 */
	EditText mTextView1;
	EditText mTextView2;
	
	/**
	 * Sprites in lm and buttons in bm are painted in that order each frame, so buttons sit above
	 * the sprite layers.
	 */
	LayerManager lm = new LayerManager();
	ButtonManager bm = new ButtonManager();
	SpriteData sData=new SpriteData();
	GameRun grGameRun;
	/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
    	// The save store is opened before GameRun is constructed, because the constructor fills in
    	// first-run defaults and checks the saved device id and name.
    	super.onCreate(savedInstanceState);
    	System.gc();
    	System.gc();
    	vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);     // 设置窗口格式, 无title栏.

		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 设置使用外放声音.

		mySaveFile = new SaveManager();
		mySaveFile.gameStoreData = getSharedPreferences(mySaveFile.PREFS_NAME, MODE_PRIVATE);
		mySaveFile.editor = mySaveFile.gameStoreData.edit();

		mTextView1 =new EditText(context);
		mTextView2= new EditText(context);

    	System.gc();
    	System.gc();
    	
    	// Building GameRun also loads the music and sound effects and may show dialog 9 or start
    	// the name-input activity.
    	grGameRun=new GameRun();
    	grGameRun.setKeepScreenOn(true);		// 设置屏幕一直保持ON.
    	
    	setContentView(grGameRun);
   
    	PicButton.InitSfxSound(context);
    	
    	

    	System.gc();
    	System.gc();
    	System.gc();
    	
   }
	/**
	 * Acts only when a fetch is tracked. It restores the refresh button, hides the loading label
	 * and zeroes both counters so onDraw stops polling. The worker thread is not interrupted; it
	 * runs until getMyData returns.
	 */
	public void stopServer(){
		if (tServerListener!=null){
			Log.i("kill","kill!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			bLoading=false;
			bRefresh.show();
			sLoadingWord.hide();
			nVisitServerBegin=0;
			tServerListener=null;
			uServerTimeCount=0;
		}
	}
	/**
	 * finish() only marks the activity to close, so startActivity still runs afterward and the new
	 * screen replaces this one.
	 */
	public void enterGame(){//finish current activity 		
		System.gc();
		System.gc();
		System.gc();
		this.finish();	
		System.gc();
		System.gc();
		Intent iGamePlayIntent=new Intent(context, GamePlay.class);
		startActivity(iGamePlayIntent);		
	}
	public void enterRank(){//finish current activity
		System.gc();
		System.gc();
		System.gc();
		this.finish();	
		System.gc();
		System.gc();
		Intent iGameRankIntent=new Intent(context, GameRank.class);
		startActivity(iGameRankIntent);	
	}
	public void exitGame(){
		
		finish();
	}
	
	/**
	 * Each call starts a new thread. The draw loop follows only the latest one through
	 * tServerListener.
	 */
	public void visitServer(){
		tServerListener=new serverListener();
		tServerListener.start();	
	}
	public class serverListener extends Thread{
		public void run()
		{
			// Shows the loading overlay and dims the fade sprite to alpha 180 before the blocking
			// network calls start.
			bLoading=true;
			sFadeOut.setAlpha(180);
			getMyData();
		}
	}
	/**
	 * Makes two requests in order: the server's current month, then the player's info. Any failure
	 * sets uServerTimeCount=600 and returns, which the draw loop treats as a retryable failure.
	 */
	public void getMyData(){
		nVisitServerBegin=1;
		String myString=null;
		int uMonth=0;
		String URL1=urlHead+"GT_GetMonth";		
		try {
			myString = GT_Http.sendToServer(URL1);		
			// A non-numeric or missing reply makes parseInt throw; the catch nulls myString so the
			// check below treats it like no reply.
			uMonth=Integer.parseInt(myString);//0的时候将出现错误,使用try
		} catch (Exception e) {
			// A reply that is not a month counts as a failure, like no reply.
			myString=null;
		}
		if (myString==null||myString.length()==0){uServerTimeCount=600;return;}
		Log.i("record month","record month = "+mySaveFile.getData("month",0));
		// A new month is detected only when a month is already stored and the server's differs. In
		// that case currentPosition becomes maxPosition, myList goes back to 1, and bMonthChanged
		// asks onDraw to show dialog 7.
		if (mySaveFile.getData("month",0)!=0&&uMonth!=mySaveFile.getData("month",0)){
			mySaveFile.updateData( "maxPosition", mySaveFile.getData( "currentPosition",0) );	
			mySaveFile.updateData( "month",uMonth );
			mySaveFile.updateData( "myList",1 );	
			mySaveFile.updateData( "bMonthChanged",1 );		}		
		// On the first successful fetch the stored month is 0, so it is only recorded and nothing
		// is reset.
		if (mySaveFile.getData("month",0)==0){
			mySaveFile.updateData( "month",uMonth );	}
					
		String URL=urlHead+"G02_GetUserInfo?mid="+mySaveFile.getData( "myMid"," ")+"&name="+Uri.encode(mySaveFile.getData( "myName"," "));
		nVisitServerBegin=1;
		try {
			myString = GT_Http.sendToServer(URL);		
		} catch (Exception e) {
			// An exception's message becomes the reply text, so it goes through the same error
			// checks as a server reply.
			myString = e.getMessage();
		}
		
		Log.i("myString","myString = "+myString);
		// A reply of exactly "-1" marks the user as existing and ends the fetch as finished;
		// onDraw then shows dialog 4.
		if ("-1".equals(myString)){ bUserExist=true;nVisitServerBegin=-1;return;}
		
		if (myString==null||myString.equals("-2")||myString=="")//server error
		{uServerTimeCount=600;return;}
		if ( myString.length() == 0 )//network error
		{uServerTimeCount=600;return;}
		// From here on the fetch counts as finished. The reply holds '$'-separated fields in
		// order: rank, honor and server score, the last two parsed as floats and truncated.
		nVisitServerBegin=-1;
		try{
			StringTokenizer st=new StringTokenizer(myString,"$");
			
			
			int uMyList=Integer.parseInt(st.nextToken());
			Log.i("updatePlaceNum","updatePlaceNum^"+myString);
			updatePlaceNum(uMyList);	
			// updatePlaceNum shows only four digits, so larger ranks also reveal the fifth sprite.
			if (uMyList>9999)
				asCompositor[4].show();
			// Change is new rank minus stored rank. For example, stored 120 and new 95 gives -25,
			// so the trend icon gets frame 0 and the digits read 0, 2, 5.
			int uChangeNum=uMyList-mySaveFile.getData("myList",0);			
			mySaveFile.updateData( "myList",uMyList );			
			// No change hides the trend icon and the over-999 marker and sets all three digits to
			// frame 10.
			if (uChangeNum==0){
				sTrendIcon.hide();
				sListAdd.hide();
				asAlertPlace[0].setFrame(10);
				asAlertPlace[1].setFrame(10);
				asAlertPlace[2].setFrame(10);
			}
			else if (uChangeNum>0){
				sTrendIcon.setFrame(1);
				sTrendIcon.show();
				updateChangeNum(Math.abs(uChangeNum));	}
			else if (uChangeNum<0){
				sTrendIcon.setFrame(0);
				sTrendIcon.show();
				updateChangeNum(Math.abs(uChangeNum));	}
			updateHonorNum((int)Float.parseFloat(st.nextToken()));
		int uServerScore=(int)Float.parseFloat(st.nextToken());
			// The best position shown and stored only ever grows from the server; a smaller server
			// score leaves both untouched.
			if (mySaveFile.getData("maxPosition",0)<uServerScore){
				updateHighPositionNum(uServerScore);
				mySaveFile.updateData( "maxPosition",uServerScore );	}	}
		catch (Exception e){
			uServerTimeCount=600;
			return;}
	}
	/**
	 * Sends the saved name for this device id. It returns true and marks the fetch finished when
	 * the first '$' field is "1", "-1" or "2". Any other reply, an empty or missing reply, or a
	 * parse error sets the failure flag and returns false.
	 */
	public boolean postName(){
		boolean bCheck=false;
		String myString=null;
		String URL=urlHead+"G02_UpdateName?mid="+mySaveFile.getData( "myMid"," ")+"&name="+Uri.encode(mySaveFile.getData( "myName"," "));
			Log.i("changeName","changeName!!!"+mySaveFile.getData("myName"," "));
		try {
			myString = GT_Http.sendToServer(URL);		
		} catch (Exception e) {
		}
			Log.i("test","test!!!"+myString);
		if (myString==null||myString=="")//server error
			{uServerTimeCount=600;return bCheck;}
		if ( myString.length() == 0 )//network error
			{uServerTimeCount=600;return bCheck;}
		try{
			StringTokenizer st=new StringTokenizer(myString,"$");
			String sBackCode=st.nextToken();	
			if (sBackCode.equals("1")||sBackCode.equals("-1")||sBackCode.equals("2"))
				{nVisitServerBegin=-1;bCheck=true;	}						
			else
			{uServerTimeCount=600;}		
		}catch (Exception e){
			uServerTimeCount=600;
			return bCheck;}
		
		return bCheck;
	}
	/**
	 * Splits the value into six decimal places for asBestScore[1..6]; 123456 gives frames
	 * 1,2,3,4,5,6. Only values below 1,000,000 keep every place within 0-9.
	 */
	public void updateHighPositionNum(int uMaxScore){
		int hundredThousands=uMaxScore/100000;
		int tenThousands=(uMaxScore%100000)/10000;
		int thousands=(uMaxScore%10000)/1000;
		int hundreds=(uMaxScore%1000)/100;
		int tens=(uMaxScore%100)/10;
		int ones=uMaxScore%10;	
		asBestScore[1].setFrame(hundredThousands);
		asBestScore[2].setFrame(tenThousands);
		asBestScore[3].setFrame(thousands);
		asBestScore[4].setFrame(hundreds);
		asBestScore[5].setFrame(tens);
		asBestScore[6].setFrame(ones);		
	}
	/**
	 * Four decimal places, most significant first: 347 gives 0,3,4,7. For ranks above 9999 the
	 * first place is 10 or more.
	 */
	public void updatePlaceNum(int uPlaceNum){
		int thousands=uPlaceNum/1000;
		int hundreds=(uPlaceNum%1000)/100;
		int tens=(uPlaceNum%100)/10;
		int ones=uPlaceNum%10;
		asCompositor[0].setFrame(thousands);
		asCompositor[1].setFrame(hundreds);
		asCompositor[2].setFrame(tens);
		asCompositor[3].setFrame(ones);	}
	/**
	 * Three decimal places: 58 gives 0,5,8.
	 */
	public void updateHonorNum(int uHonorNum){
		int hundreds=uHonorNum/100;
		int tens=(uHonorNum%100)/10;
		int ones=uHonorNum%10;
		asHonor[0].setFrame(hundreds);
		asHonor[1].setFrame(tens);
		asHonor[2].setFrame(ones);	}
	/**
	 * Called with the absolute rank change. Values above 999 are clamped to 999 and the extra
	 * marker sprite is shown; that marker is hidden again only when a later fetch sees no change.
	 */
	public void updateChangeNum(int uChangeNum){
		Log.i("uChangeNum","uChangeNum  "+uChangeNum);
		if (uChangeNum>999){
			uChangeNum=999;
			sListAdd.show();
			int hundreds=uChangeNum/100;
			int tens=(uChangeNum%100)/10;
			int ones=uChangeNum%10;
			asAlertPlace[0].setFrame(hundreds);
			asAlertPlace[1].setFrame(tens);
			asAlertPlace[2].setFrame(ones);
		}
		else{
			int hundreds=uChangeNum/100;
			int tens=(uChangeNum%100)/10;
			int ones=uChangeNum%10;
			asAlertPlace[0].setFrame(hundreds);
			asAlertPlace[1].setFrame(tens);
			asAlertPlace[2].setFrame(ones);	}		}		
	
	public void loadSfxSource(){
		// Registers five effects under ids 1-5; the static manager lets other code play them by
		// id.
		MenuUi.sfSfxManager=new SfxManager(context);
		MenuUi.sfSfxManager.loadSfx(R.raw.press,1);			
		MenuUi.sfSfxManager.loadSfx(R.raw.box,2);
		MenuUi.sfSfxManager.loadSfx(R.raw.wind,3);
		MenuUi.sfSfxManager.loadSfx(R.raw.gezi,4);
		MenuUi.sfSfxManager.loadSfx(R.raw.flash,5);}
	
    public void loadMusicSource(){	
    	smBgSound=new SoundManager(context,R.raw.bgmusic);				// 读取背景音乐资源
		Log.i("init smBgSound","init smBgSound"+smBgSound); }
	
	protected void onResume() {
		super.onResume();
		// Music resumes here only when the menu is idle and sound is enabled. During the startup
		// fade-in, judgeFadeOut starts it instead.
		if (uFadeing==0&&smBgSound != null &&mySaveFile.getData("soundEffects", 0) == 1)
		{
			SoundManager.setAllSilence(false);	
			smBgSound.play(true);
			Log.i("bbbbbbbbbbbbbbbbbbbbbbbbbbb!!!!!!!!!!!!!!!!!!!!!","bbbbbbbbbbbbbbbbbbbbbbbbbbb!!!!!!!!!!!!!!!!!!!!!");			
		}
		// Consumes the one-shot request to show the intro dialog after returning to this screen.
		if (viewDialog){
			viewDialog=false;
			showDialog(5);	
		}
	}
	 protected void onStop(){
		 Log.i("StopMenu","StopMenu");
		 super.onStop();
	 }
	 protected void onDestroy(){
		 super.onDestroy();
		 Log.i("destoryMenu","destoryMenu");
	 }
	protected void onPause() {
		super.onPause();
		// Music is stopped on every pause, including when an option, help or browser screen opens
		// on top.
		if (smBgSound != null)
			smBgSound.stop();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (this.getResources().getConfiguration().orientation 
							!= Configuration.ORIENTATION_LANDSCAPE) {
		}
	}
		
	/**
	 * D-pad keys are consumed; menu, space and back report unhandled. Back opens the exit dialog
	 * only while no fetch is running and no fade is active.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean keyReturn = true;		//键值处理之后的返回值.
		switch (keyCode) {				//判断按键

		case KeyEvent.KEYCODE_DPAD_LEFT:

		case KeyEvent.KEYCODE_DPAD_RIGHT:

		case KeyEvent.KEYCODE_DPAD_CENTER:

		case KeyEvent.KEYCODE_DPAD_UP:

		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;

		case KeyEvent.KEYCODE_MENU:

		case KeyEvent.KEYCODE_SPACE:
			keyReturn = false;
			break;
		case KeyEvent.KEYCODE_BACK:
			if (nVisitServerBegin==0&&uFadeing==0)
				showDialog(8);
			keyReturn = false;
			break;
		default:
			keyReturn = super.onKeyDown(keyCode, msg); // 系统处理.

		}
		return keyReturn;
	} 	

    /**
     * Managed dialogs: the platform calls this once per id and reuses the result, so each listener
     * below is attached once.
     */
    protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 0:
    		mTextView1.setEms(5);
    		mTextView1.setWidth(10);
    		// Enter is swallowed. When the text is exactly 20 long, the first other key event
    		// passes and sets bNameFull; after that, key events are consumed with a shake until
    		// DEL clears the flag.
    		mTextView1.setOnKeyListener(new EditText.OnKeyListener(){
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				if (keyCode==KeyEvent.KEYCODE_ENTER){
    					return true;    			
    				}
    				else if (mTextView1.getText().length()==20&&keyCode!=KeyEvent.KEYCODE_DEL
    						&&keyCode!=KeyEvent.KEYCODE_DPAD_UP&&keyCode!=KeyEvent.KEYCODE_DPAD_DOWN
    						&&keyCode!=KeyEvent.KEYCODE_DPAD_LEFT&&keyCode!=KeyEvent.KEYCODE_DPAD_RIGHT)
    				{
    					if (bNameFull){
    						Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);// 加载动画资源文件
    						mTextView1.startAnimation(shake); 		}
						if (bNameFull)
							return true;
						bNameFull=true;
						return false;
					}    							
					else if (keyCode==KeyEvent.KEYCODE_DEL){
						bNameFull=false;
						return false;    }        			
					else
						return false;
				}  
    			});
        	dialog=new AlertDialog.Builder(MenuUi.this)
            .setIcon(R.drawable.gezi0003)
            .setTitle(R.string.inputname_first_word)
            .setView(mTextView1)
            .setCancelable(false)
            .setPositiveButton(R.string.input_word, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Only ASCII digits and letters are accepted (code points 48-57, 65-90,
                	// 97-122). Any other character opens error dialog 2 without saving.
                	if (mTextView1.getText().length() != 0){
                		String text1=mTextView1.getText().toString();
                    	for ( int i=0;i<text1.length();i++){
                    		if ((text1.codePointAt(i)<48||text1.codePointAt(i)>57)&&
                    			(text1.codePointAt(i)<65||text1.codePointAt(i)>90)&&
                    			(text1.codePointAt(i)<97||text1.codePointAt(i)>122))
                    		{showDialog(2);return;}
                    	}
                    	// Saved once, after every character has passed.
                    	mySaveFile.updateData( "myName",text1 );
                    	// After a valid name is saved, the intro sequence starts: dialog 5, then
                    	// 6.
                    	showDialog(5);
                	}
                	else{
                		// An empty name switches to the second name dialog, so the two dialogs
                		// alternate on empty input.
                		showDialog( 1 );
                		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);// 加载动画资源文件
                		mTextView2.startAnimation(shake); 
                	}
                }})
            .create();
            break;
			case 1:
        		mTextView2.setEms(5);
        		mTextView2.setWidth(10);
        		// Runs only when dialog 1 is first created, since managed dialogs are built once.
        		mTextView1.setText("");
        		mTextView2.setOnKeyListener(new EditText.OnKeyListener(){
        			public boolean onKey(View v, int keyCode, KeyEvent event) {
        				if (keyCode==KeyEvent.KEYCODE_ENTER){
        					return true;    			}
        				else if (mTextView2.getText().length()==20&&keyCode!=KeyEvent.KEYCODE_DEL
        						&&keyCode!=KeyEvent.KEYCODE_DPAD_UP&&keyCode!=KeyEvent.KEYCODE_DPAD_DOWN
        						&&keyCode!=KeyEvent.KEYCODE_DPAD_LEFT&&keyCode!=KeyEvent.KEYCODE_DPAD_RIGHT){
        					if (bNameFull){
        						Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);// 加载动画资源文件
        						mTextView2.startAnimation(shake); 		}
							if (bNameFull)
								return true;
							bNameFull=true;
							return false;
						}    							
						else if (keyCode==KeyEvent.KEYCODE_DEL){
							bNameFull=false;
							return false;    }        			
						else
							return false;
        			}    	        			        		
        		});         				
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.gezi0003)
                .setTitle(R.string.inputname_first_word)
                .setView(mTextView2)
                .setCancelable(false)
                .setPositiveButton(R.string.input_word, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if (mTextView2.getText().length() != 0){
                    		String text1=mTextView2.getText().toString();
                        	for ( int i=0;i<text1.length();i++){
                        		if ((text1.codePointAt(i)<48||text1.codePointAt(i)>57)&&
                    			(text1.codePointAt(i)<65||text1.codePointAt(i)>90)&&
                    			(text1.codePointAt(i)<97||text1.codePointAt(i)>122))
                        		{showDialog(2);return;}
                        	}
                        	mySaveFile.updateData( "myName",text1 );
                        	showDialog(5);
                    	}
                    	else{
                    		// Empty input here sends the user back to dialog 0, the mirror of
                    		// dialog 0's empty case.
                    		showDialog( 0 );
                    		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);// 加载动画资源文件
                    		mTextView1.startAnimation(shake); 	}
                    	}})
                .create();
                break;	
			case 2:
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.prop04)
                .setTitle(R.string.inputerror_title)
                .setMessage(R.string.inputerror_content)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Both fields are cleared so the retried entry starts empty, whichever
                    	// dialog held the bad name.
                    	mTextView1.setText("");
                    	mTextView2.setText("");
                    	showDialog( 0 );                    }                    })
                .create();
                break;		
			case 3:
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.prop04)
                .setTitle(R.string.alert_dialog_two_buttons_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.rank_try_word, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// A manual retry resets the retry count, so another round of automatic
                    	// retries follows if this fetch fails too.
                    	uPostTimes=0;
                    	visitServer();
                    }                    })
                .setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Dismissing clears the failure flag without starting a new fetch.
                    	uServerTimeCount=0;
                    }                    })
                .create();
				break;
			case 4:
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.prop04)
                .setTitle("Intro")
                .setMessage("Wanna challenge global player though Competition room?")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton("Go", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {	
						if ( smBgSound != null )
							smBgSound.stop();
							// The "Go" button is the negative one here; it leaves for the rank
							// screen through the same fade-out as the menu buttons.
							uEnterType=0;			
							uFadeing=1;                                  	
                    	}
                })
                .create();
				break;
			case 5:
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.prop01)
                .setTitle(R.string.intro_title)
                .setMessage(R.string.intro_word1)
                .setCancelable(false)
                .setPositiveButton(R.string.confirmation_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// The intro chains into dialog 6, which offers the settings screen.
                    	showDialog(6);
                    }                    })
                .create();
				break;
			case 6:
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.prop01)
                .setTitle(R.string.intro_title)
                .setMessage(R.string.intro_word2)
                .setCancelable(false)
                .setPositiveButton(R.string.no_word, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }  })
                .setNegativeButton(R.string.setting_word, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                     	if ( smBgSound != null )
    						smBgSound.stop();
    					Intent iGameOption=new Intent(context, Option.class);
    					startActivity(iGameOption);
                    	}
                })
                .create();
				break;	
			case 7:
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.prop01)
                .setTitle(R.string.month_remind)
                .setMessage(R.string.month_remind_common)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                     	
                    	}
                })
                .create();
				break;	
			case 8:
            	dialog=new AlertDialog.Builder(MenuUi.this)
                .setIcon(R.drawable.prop01)
                .setTitle("Are you sure to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                     	Log.i("kill sound","KILL SOUND!!");                 	
						Log.i("kill thread","KILL thread!!");                 	
						// Exit first drops fetch tracking, so the draw loop no longer acts on
						// fetch results while the screen fades out.
						stopServer();
						uEnterType=3;			
						uFadeing=1;
						if ( smBgSound != null )
							smBgSound.stop();	
                    }                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
				break;	
			case 9:
            	dialog=new AlertDialog.Builder(MenuUi.this)
            	.setIcon(R.drawable.prop04)            	
                .setTitle("Run error!")
                .setMessage("Please play the game on the phone,thank you.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Shown when no device id was stored; the only choice closes the menu the
                    	// same way as the exit dialog.
                    	stopServer();
						uEnterType=3;			
						uFadeing=1;
						if ( smBgSound != null )
							smBgSound.stop();                                     
                    }                })
                .create();
				break;		
			default:
            dialog=null;
		}
		return dialog;
		
	}
	  
    public class GameRun extends View{				
    	private Paint  mPaint;
		/**
		 * Builds every sprite and button, registers them with lm and bm, and on first run writes
		 * default settings.
		 */
		public GameRun(){
			super(context);
	        setFocusable(true);
    		setFocusableInTouchMode(true);
			
    		loadMusicSource();//from resource read bg music into memory
    		loadSfxSource();//from resource read sfx into memory
    		bPK=false;
	    	sBg=new Sprite(context,R.drawable.ui_bg,1,0,0,5,sData.sBg);
	    	lm.append(sBg,0);
	    	int i;	    	
	    	for(i=0;i<5;i++){
		    	asCompositor[i]=new Sprite(context,R.drawable.compositor_00,12,16+i*13,12,5,sData.aNum);
		    	lm.append(asCompositor[i],0);
		    	asCompositor[i].setFrame(11);	}
	    	// Every rank digit starts at placeholder frame 11; the fifth sprite is set to frame 10
	    	// and hidden until a rank above 9999 arrives.
	    	asCompositor[4].setFrame(10);
	    	asCompositor[4].hide();	    	
	    	sTrendIcon=new Sprite(context,R.drawable.ui_trend001,2,61,26,5,sData.aNum);
	    	lm.append(sTrendIcon,0);
	    	sTrendIcon.hide();
	    	for (i=0;i<3;i++){
	    		asAlertPlace[i]=new Sprite(context,R.drawable.menu_num_00,11,33+i*8,31,5,sData.aNum);
	    		lm.append(asAlertPlace[i],0);
	    		asAlertPlace[i].setFrame(10);	}
	    	sListAdd=new Sprite(context,R.drawable.menu_num_11,1,57,31,5,sData.aNum);
	    	lm.append(sListAdd,0);
	    	sListAdd.hide();
	    	for (i=0;i<7;i++){
	    		asBestScore[i]=new Sprite(context,R.drawable.wind_n_00,10,126+i*9,16,5,sData.aNum);
	    		lm.append(asBestScore[i],0);		    }
	    	Log.i("maxPosition","maxPosition = "+mySaveFile.getData("maxPosition",0));
	    	// Shows the stored best position before any fetch, so the screen has a value even
	    	// offline.
	    	updateHighPositionNum(mySaveFile.getData("maxPosition",0));
	    		
	    	for (i=0;i<3;i++){
	    		asHonor[i]=new Sprite(context,R.drawable.wind_n_00,11,236+i*9,16,5,sData.aNum);
	    		lm.append(asHonor[i],0);	    		
	    		asHonor[i].setFrame( 10 );}
	    	
	    	abBtn[0]=new PicButton(context, R.drawable.ui_quickgame01,2,3,241,0);
	    	abBtn[1]=new PicButton(context, R.drawable.ui_duelgame01,2,122,218,0);
	    	abBtn[2]=new PicButton(context, R.drawable.ui_highscores01,2,242,241,0);
	    	abBtn[3]=new PicButton(context, R.drawable.ui_moregame01,2,361,241,0);
	    	bRefresh=new PicButton(context, R.drawable.ui_refresh01,2,401,5,0);
	    	bSetting=new PicButton(context, R.drawable.ui_seting01,2,394,200,0);
	    	// setBlock is applied to these two buttons only.
	    	bSetting.setBlock(-10, -10, -10, -8);
	    	
	    	bHelp=new PicButton(context, R.drawable.ui_help01,2,10,200,0);
	    	bHelp.setBlock(-10, -10, -10, -8);	    	
	    	sLoadingTurn=new Sprite(context,R.drawable.ui_loading_turn,1,135,135,5,sData.sBg);
	    	sLoadingWord=new Sprite(context,R.drawable.ui_loading,1,401,6,5,sData.sBg);
	    	sLoadingWord.hide();
	    	sFadeOut=new Sprite(context,R.drawable.fadeout,1,0,0,5,sData.sBg);
	    	
	    	
	    	
	    	bm.append(abBtn[0]);	    	
	    	bm.append(abBtn[1]);
	    	bm.append(abBtn[2]);
	    	bm.append(abBtn[3]);
	    	bm.append(bRefresh);
	    	bm.append(bSetting);
	    	bm.append(bHelp);	    	
	    	// The loading label goes on layer 1, above the digit sprites on layer 0. The spinner
	    	// and fade sprites are never added to lm; they are painted by hand.
	    	lm.append(sLoadingWord,1);
    		// A propX below 8 is taken to mean no saved settings yet. All defaults are written
    		// then, including the platform's android_id as this device's id.
    		if(mySaveFile.getData( "propX",0 )<8){
    			mySaveFile.updateData( "propX", 428 );
    			mySaveFile.updateData( "propY", 122 );
    			mySaveFile.updateData( "soundEffects", 1 );
    			mySaveFile.updateData( "vibrateEffects", 1 );
    			mySaveFile.updateData( "refreshData",0);
    			mySaveFile.updateData( "calibrateEffect",0.0f);        		
    			
    			mySaveFile.updateData( "currentPosition",0);
        		mySaveFile.updateData( "maxPosition",0);
        		mySaveFile.updateData( "month",0);
        		mySaveFile.updateData( "myName","null");
        		mySaveFile.updateData( "myList",1);
        		mySaveFile.updateData( "intro1",0);
        		mySaveFile.updateData( "intro2",0);
        		mySaveFile.updateData( "intro5",0);
        		mySaveFile.updateData( "intro6",0);
        		mySaveFile.updateData( "bNewMonth",0);
        		mySaveFile.updateData( "bMonthChanged",0);
    			mySaveFile.updateData( "playtimes",1);
    			mySaveFile.updateData( "myMid",
    			Settings.System.getString(context.getContentResolver(), "android_id"));
    			Log.i("mid","mid111  "+mySaveFile.getData( "myMid","" ));
    			}
    		// An empty device id blocks play with dialog 9. Otherwise the default name "null"
    		// written above means no name was chosen yet, so the name-input activity opens.
    		if (mySaveFile.getData( "myMid","" ).equals(""))
    			showDialog(9);
    		else if (mySaveFile.getData( "myName","" ).equals("null")){
				Intent iInputName1=new Intent(context, InputName.class);
				startActivity(iInputName1);	}
    		System.gc();System.gc();System.gc();
    		// Paint used only for the connecting text in loadingTurning.
    		mPaint = new Paint();
    		mPaint.setAntiAlias(true);
    		mPaint.setTextSize(20);
    		mPaint.setTypeface(Typeface.SANS_SERIF);
    		mPaint.setARGB(255, 255, 255, 255);
    		mPaint.setTextAlign(Paint.Align.LEFT);
		}
		@Override
		protected void onDraw(Canvas canvas) {
        	// 如果音乐没有播放, 则不往下执行.
        	if (smBgSound != null) {		
        		canvas.save();
        		// Playback positions are in milliseconds; past 2700 the music jumps back to 50, so
        		// the menu tune loops over that span.
        		if (smBgSound.mMediaPlayer.getCurrentPosition()>=2700)
	    			smBgSound.mMediaPlayer.seekTo(50);	
        		lm.paint(canvas);	
        		bm.paint(canvas);
	        	// Invalidating from inside onDraw schedules the next frame, so this view redraws
	        	// and polls state continuously.
	        	invalidate();	//重新绘制
	        	loadingTurning(canvas);
	        	// Once fully opaque, the fade sprite is painted over the menu so the screen stays
	        	// covered during the frames before leaving.
	        	if (sFadeOut.getAlpha()>=255)
	        		sFadeOut.paint(canvas);	        	
	        	canvas.restore();

	        	
	        	if (tServerListener!=null){
	        		if (nVisitServerBegin==1){//正在连接状态	        		
	        			// getMyData and postName set uServerTimeCount to 600 to flag a failed
	        			// request.
	        			if (uServerTimeCount>=600){
	        				bLoading=false;		        		
	        				bRefresh.show();
	        				sLoadingWord.hide();
	        				stopServer();
	        				Log.i("uPostTimes","uPostTimes!!!!!!!!!!!"+uPostTimes);
	        				if (uPostTimes<=2){
	        					uPostTimes++;
	        					visitServer();	}
	        				else{
	        					stopServer();
	        					sFadeOut.setAlpha(0);
	        					showDialog(3);	}
	        			}	        		}
	        		else if (nVisitServerBegin==-1&&uTurnRotation%360==0){//已经连接完毕一次					 
		        		stopServer();
		        		uPostTimes=0;
		        		sFadeOut.setAlpha(0);
		        		if (bUserExist){
		        			bUserExist=false;
		        			showDialog(4);
		        		}		        		
		        		// The fallback value is 1, but first-run defaults store 0 for this key, so
		        		// the notice appears only after getMyData flags a month change.
		        		if (mySaveFile.getData( "bMonthChanged",1) ==1 ){
		        			showDialog(7);		        			
		        			mySaveFile.updateData( "bMonthChanged",0);
		        		}    	    	    	}
	        	}
	        	else
	        		nVisitServerBegin=0;
	        	
	        	judgeFadeOut(canvas);	        
	        	
		        	
        	}			
		}
		protected void judgeFadeOut(Canvas canvas) {
			// The fade-in lowers alpha by 30 per frame. With refreshData 0 it ends fully clear;
			// with refreshData 1 it stops at 180, leaving the dim overlay for the fetch that
			// starts at once.
			if (uFadeing==-1){
				sFadeOut.setAlpha(sFadeOut.getAlpha()-30);
	       		sFadeOut.paint(canvas);				
				if ((sFadeOut.getAlpha()<=0&&mySaveFile.getData( "refreshData",0)==0)
					||(sFadeOut.getAlpha()<=180&&mySaveFile.getData( "refreshData",0)==1)){//结束，进入界面
					uFadeing=0;	
					if(mySaveFile.getData("refreshData",0)==1)
						visitServer();	            			
					// The music starts even when sound is off; the silence switch below then mutes
					// it.
					smBgSound.play(true);	
					Log.i("bbbbbbbbbbbbbbbbbbbbbbbbbbb!!!!!!!!!!!!!!!!!!!!!","bbbbbbbbb22222222222222222222222");
					if (mySaveFile.getData("soundEffects", 1) ==0) 
						SoundManager.setAllSilence(true);													
				}					
			}
			else if (uFadeing==1){
				// The fade-out raises alpha by 30 per frame. At 240 or more, the spinner and label
				// are moved to the center and drawn, except when exiting the app.
				sFadeOut.setAlpha(sFadeOut.getAlpha()+30);
				sFadeOut.paint(canvas);
				if (sFadeOut.getAlpha()>=240&&uEnterType!=3){
					sLoadingTurn.setX(215);
		        	sLoadingTurn.setY(135);
		        	sLoadingWord.setX(211);
		        	sLoadingWord.setY(133);
					sLoadingTurn.paint(canvas);
		        	sLoadingWord.paint(canvas);	}				
				if (sFadeOut.getAlpha()>=255){
					FadeOutCount++;
					// Leaving waits for the second frame at full alpha, so at least one fully
					// covered frame is drawn first. References are dropped before navigation, and
					// smBgSound goes first so later onDraw calls draw nothing.
					if (FadeOutCount>1){
						uFadeing=0;
						smBgSound=null;
						MenuUi.sfSfxManager=null;
						releaseResource();		        	
						grGameRun=null;	
		        		if (uEnterType==0||uEnterType==1)enterRank();
		        		else if (uEnterType==2)enterGame();
		        		else if (uEnterType==3){
		        			bFinished=false;
		        			System.gc();
		        			System.gc();
		        			System.gc();
		        			finish();	
		        		}	
					}
				}
			}
		}
		
		/**
		 * save/restore keeps the spinner's rotation from affecting anything drawn afterward. The
		 * spinner turns 10 degrees per frame about a point 10 pixels right and down from its
		 * position.
		 */
		public void loadingTurning(Canvas canvas) {
			if (bLoading){
				canvas.save();
				sFadeOut.paint(canvas);
				canvas.drawText("Connectting server......", 163, 152, mPaint);
				canvas.rotate(uTurnRotation,sLoadingTurn.getX() + 10, sLoadingTurn.getY() + 10);
				sLoadingTurn.paint(canvas);	
				uTurnRotation+=10;
				if (uTurnRotation>=360)
					uTurnRotation=0;
				canvas.restore();	}	
		}
		
		public boolean onTouchEvent(MotionEvent event) {
			float fTempX = event.getX();		//获得x轴坐标.
			float fTempY = event.getY();		//获得y轴坐标.
			// Touches are swallowed while a fetch runs, while fading, or while the one-shot dialog
			// flag is set, so buttons cannot start a second action mid-transition.
			if (nVisitServerBegin!=0||uFadeing!=0||viewDialog)
				return true;
			if (bm != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
						// Down and move events go to the button manager with states 0 and 1. On
						// up, buttons are checked in a fixed order and only the first one whose
						// release matches acts.
						bm.listener(fTempX, fTempY, 0);
					break;
				case MotionEvent.ACTION_UP:
		        	// The three screen-changing buttons stop the music and start the fade-out;
		        	// uEnterType picks the game screen (2) or the rank screen (0 or 1).
		        	if (abBtn[0].release(fTempX,fTempY)){
		        		if (smBgSound != null)
			        		smBgSound.stop();
		        		uEnterType=2;	
						uFadeing=1;}			
					else if (abBtn[1].release(fTempX,fTempY)){
		        		if (smBgSound != null)
		        			smBgSound.stop();
		        		uEnterType=0;	
						uFadeing=1;}
					else if (abBtn[2].release(fTempX,fTempY)){
		        		if (smBgSound != null)
		        			smBgSound.stop();
		        		uEnterType=1;	
						uFadeing=1;}
					else if (abBtn[3].release(fTempX,fTempY)){//more games	
						if (smBgSound != null)
		        			smBgSound.stop();
						// Opens the server's game list in whatever app handles viewing that page.
						Uri uri = Uri.parse(urlHead+"GT_GameList.jsp");  
	        	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        	        startActivity(intent);}
					else if (bRefresh.release(fTempX,fTempY))//refresh	
						visitServer();				        	
					else if (bSetting.release(fTempX,fTempY)){//setting
		        		if (smBgSound != null)
		        			smBgSound.stop();
						Intent iGameOption=new Intent(context, Option.class);
						startActivity(iGameOption);}	
					else if (bHelp.release(fTempX,fTempY)){//help
		        		if (smBgSound != null)
		        			smBgSound.stop();
						Intent iGameHelp=new Intent(context, GameHelp.class);
						startActivity(iGameHelp);}	
					break;
				case MotionEvent.ACTION_MOVE:
						bm.listener(fTempX, fTempY, 1);
					break;
				}
			}
			//物理事件必须处理.
			return true;
		}
    }
	/**
	 * Nulls every sprite and button reference, with loop bounds matching the array sizes, along
	 * with the layer and button managers and the sprite data. It runs only after smBgSound is
	 * cleared, so no frame draws with these fields null.
	 */
	void releaseResource(){
    	lm=null;bm=null;sData=null;sBg=null;
		int i;
		for(i=0;i<5;i++)
			asCompositor[i]=null;		
		for(i=0;i<3;i++)
			asAlertPlace[i]=null;		
		for(i=0;i<7;i++)
			asBestScore[i]=null;		
		for(i=0;i<3;i++)
			asHonor[i]=null;		
		for(i=0;i<4;i++)
			abBtn[i]=null;
		bRefresh=null;bSetting=null;bHelp=null;	
		sLoadingTurn=null;
		sLoadingWord=null;
		sTrendIcon=null;
		sFadeOut=null;
		sListAdd=null;
	}
}
