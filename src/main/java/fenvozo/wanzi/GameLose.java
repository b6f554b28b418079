/*
 * Runs the end-of-run screen. A falling figure spins, shrinks and fades, and then the run's score,
 * the best or challenge score and the exit buttons appear. The GameRun view redraws itself every
 * frame, and its onDraw drives the intro and exit fades and the spinner. It also polls the state
 * that a background serverListener thread writes while it posts the result over HTTP. Touch and
 * Back act only once results show, no post is pending and no fade runs; they set uDataType and
 * uExitType, then either start a post or begin the fade-out. A finished fade releases the sprites
 * and opens the rank, menu or game screen chosen by uExitType.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import fenvozo.wanzi.engine.ButtonManager;
import fenvozo.wanzi.engine.LayerManager;
import fenvozo.wanzi.engine.PicButton;
import fenvozo.wanzi.engine.SaveManager;
import fenvozo.wanzi.engine.SfxManager;
import fenvozo.wanzi.engine.Sprite;
import fenvozo.wanzi.http.GT_Http;

import java.util.StringTokenizer;

public class GameLose extends Activity {
	public static int LANGUAGE = 0;
	public static int VOLUME = 0;
	static SaveManager mySaveFile ;
	static Vibrator vibrator ;
	GameRun grGameRun ;
	Context context = this;
	LayerManager lm = new LayerManager();
	ButtonManager bm = new ButtonManager();
	SpriteData sData = new SpriteData();
	SfxManager sfSfxManager ;
	Sprite sBg;
	Sprite sMan;
	Sprite sWord;
	Sprite sScore;
	Sprite sBestScore;
	/**
	 * Seven digit slots per row; the update methods set slots 1 to 6 only, so slot 0 keeps its
	 * initial frame.
	 */
	Sprite asScoreNum[] = new Sprite[7];
	Sprite asHighScoreNum[] = new Sprite[7];
	Sprite sLoadingTurn;
	Sprite sLoadingWord;
	Sprite sFadeOut;
	Sprite sGetIt;
	/**
	 * Index 0 posts or confirms, 1 replays, 2 goes to the menu.
	 */
	PicButton abBtn[] = new PicButton[3];
	/**
	 * Angle of the falling figure in degrees, raised by 10 on every intro frame.
	 */
	int uRotationTimeCount = 0;
	/**
	 * Also switches onDraw from the intro animation to painting the results.
	 */
	boolean bKeyAble = false; //是否開放按鍵
	boolean bLoading = false; //是否在連線中
	int uDataType = 0; //丟到server的資料類型
	int nVisitServerBegin = 0; //0:沒要求~~1:送分數囉~~~~~~-1:玩家已經看到OK
	/**
	 * Failure flag for the current post: the post methods set it to 600 on any error, and onDraw
	 * then retries or shows the dialog; stopServer resets it to 0.
	 */
	int uServerTimeCount = 0;
	/**
	 * Spinner angle in degrees, stepped by 10 and wrapped to 0 at 360; a finished post waits for
	 * it to come back to 0.
	 */
	int uTurnRotation = 0;
	/**
	 * -1 fades in from the start, 0 is idle, and 1 fades to full cover and then leaves the screen.
	 */
	int uFadeing = -1;
	int uExitType = 0; //0.進百人(一開始預設) 1.選選單 2.重玩
	/**
	 * Retries made in the current round; only the dialog's retry button resets it.
	 */
	int uPostTimes = 0;
	serverListener tServerListener;
	/**
	 * Set when Back starts the exit to the menu, so that later Back presses are ignored.
	 */
	boolean bDestory = false;
	/**
	 * Counts frames drawn at full cover; the screen is left on the second such frame.
	 */
	int FadeOutCount = 0;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mySaveFile = new SaveManager();
		mySaveFile.gameStoreData = getSharedPreferences(mySaveFile.PREFS_NAME, MODE_PRIVATE);
		mySaveFile.editor = mySaveFile.gameStoreData.edit();
		loadSfxSource();
		grGameRun = new GameRun();
		grGameRun.setKeepScreenOn(true);
		setContentView(grGameRun);
		PicButton.InitSfxSound(context);
	}
	
	public class GameRun extends View {
		private Paint mPaint;
		public GameRun() {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
			loadMusicSource();
			sBg = new Sprite(context, R.drawable.losebg, 1, 0, 0, 5, sData.sBg);
			lm.append(sBg,0);
			// The spinner and overlay sprites are created here but painted directly by
			// loadingTurning and judgeFadeOut.
			sLoadingTurn = new Sprite(context, R.drawable.ui_loading_turn, 1, 135, 135, 5, sData.sBg);
			sLoadingWord = new Sprite(context, R.drawable.ui_loading, 1, 211, 133, 5, sData.sBg);
			sMan = new Sprite(context, R.drawable.falldown, 1, 197, 97, 5, sData.sBg);
			lm.append(sMan,0);
			sFadeOut = new Sprite(context, R.drawable.fadeout, 1, 0, 0, 5, sData.sBg);
			mPaint = new Paint();
			mPaint.setAntiAlias(true); // 使用抗鋸齒(不設定會有鋸齒狀背景)
			mPaint.setTextSize(20); // 像素字型大小
			mPaint.setTypeface(Typeface.SANS_SERIF); // 字型
			mPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF); // 設定顏色
			mPaint.setTextAlign(Paint.Align.LEFT); // 靠左對齊
			// Counts one more play each time this screen is built, in the menu's shared save file.
			MenuUi.mySaveFile.updateData("playtimes", MenuUi.mySaveFile.getData("playtimes", 0)+1);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			// releaseResource nulls sBg, so once the screen has been left this guard stops all
			// drawing and the invalidate loop.
			if (sBg != null)
			{
				sBg.paint(canvas);
				// Result sprites exist only after rotationMan finishes the intro and sets
				// bKeyAble; until then the figure animation runs instead.
				if (bKeyAble == true) 
				{
					sWord.paint(canvas);
					sScore.paint(canvas);
					sBestScore.paint(canvas);
					for (int i = 0 ; i < 7 ; i++)
					{
						asScoreNum[i].paint(canvas);
						asHighScoreNum[i].paint(canvas);
					}
					// sGetIt exists only in challenge mode, and it is hidden on a loss.
					if (MenuUi.bPK == true && sGetIt.isVisible() == true)
					{
						sGetIt.paint(canvas);
					}
					bm.paint(canvas);
				}
				else
				{
					rotationMan(canvas);
				}
				loadingTurning(canvas);
				if (sFadeOut.getAlpha() >= 255) sFadeOut.paint(canvas);
				judgeFadeOut(canvas);
				// Requests the next frame at once, so onDraw serves as the loop for animation and
				// server polling.
				invalidate();
	
				// Polls the state written by the serverListener thread; with no listener, the
				// state is forced back to 0.
				if (tServerListener != null)
				{
					if (nVisitServerBegin == 1)
					{
						// 600 marks a failed attempt. Starting from uPostTimes 0, three retries
						// are made (0 to 1, 1 to 2, 2 to 3), so the dialog appears after the
						// fourth failure and the dim overlay is cleared.
						if (uServerTimeCount >= 600) 
						{
							stopServer();
							if (uPostTimes <= 2)
							{
								uPostTimes++;
								visitServer();
							}
							else
							{
								showDialog(0);
								sFadeOut.setAlpha(0);
							}
						}
					}
					else if (nVisitServerBegin == -1)
					{
						// A successful post waits until the spinner is back at 0 degrees before
						// stopping it and starting the fade-out.
						if (uTurnRotation % 360 == 0)
						{
							stopServer();
							uFadeing = 1;
						}
					}
				}
				else
				{
					nVisitServerBegin = 0;
				}
			}
		}
		/**
		 * Steps the full-screen overlay by 30 alpha per frame: down while fading in, up while
		 * fading out.
		 */
		protected void judgeFadeOut(Canvas canvas)
		{
			if (uFadeing == -1)
			{
				sFadeOut.setAlpha(sFadeOut.getAlpha()-30);
				sFadeOut.paint(canvas);
				// Fading in ends once alpha reaches 0, which opens touch and Back.
				if (sFadeOut.getAlpha() <= 0) uFadeing = 0;
			}
			else if (uFadeing == 1)
			{
				sFadeOut.setAlpha(sFadeOut.getAlpha()+30);
				sFadeOut.paint(canvas);
				// Near full cover, the spinner is moved to x 215 and drawn together with the
				// loading text.
				if (sFadeOut.getAlpha() >= 240)
				{
					sLoadingTurn.setX(215);
					sLoadingTurn.setY(135);
					sLoadingTurn.paint(canvas);
					sLoadingWord.paint(canvas);
				}
				if (sFadeOut.getAlpha() >= 255) 
				{
					FadeOutCount++;
					// Leaving on the second frame at 255 or more means one fully covered frame is
					// drawn first; releasing nulls sBg, which ends drawing on the next onDraw.
					if (FadeOutCount > 1)
					{
						uFadeing = 0;
						Log.i("release","release!!");
						releaseResource();
						grGameRun = null;
						if (uExitType == 0) enterRank();
						else if (uExitType == 1) enterMenu();
						else if (uExitType == 2) enterGame();
					}
				}
			}
		}
		/**
		 * Each frame turns the figure 10 more degrees about a pivot scaled with the sprite,
		 * shrinks it by 0.02, shifts it and lowers alpha by 5. At scale 1 the pivot is x+40.5,
		 * y+47; at scale 0.8 it is x+32.4, y+37.6. save and restore keep the rotation off later
		 * drawing.
		 */
		protected void rotationMan(Canvas canvas)
		{
			uRotationTimeCount += 10;
			canvas.save();
			
			canvas.rotate(uRotationTimeCount, sMan.getX() + (float)(40.5 * sMan.getXScale()), 
					sMan.getY() + (float)(47 * sMan.getYScale()));
			sMan.setScale(sMan.getXScale() - 0.02, sMan.getYScale() - 0.02);
			sMan.setAddX(1);
			sMan.setAddY(1);
			sMan.setAlpha(sMan.getAlpha() - 5);
			sMan.paint(canvas);

			canvas.restore();
			
			// Once the figure has faded out, the results are built a single time, because setting
			// bKeyAble stops onDraw calling this method.
			if (sMan.getAlpha() <= 0)
			{
				if (MenuUi.bPK == true)
				{
					sGetIt = new Sprite(context, R.drawable.xx, 1, 233, 164, 5, sData.aNum);
					lm.append(sGetIt,0);
					// Challenge result: reaching at least the stored challenge score is a win
					// (type 1, sound 2), and anything lower is a loss (type 2, sound 1) with
					// sGetIt hidden. E.g. 480 or 500 against 480 wins, while 470 loses.
					if (MenuUi.mySaveFile.getData("currentPosition", 0) >= MenuUi.mySaveFile.getData("uPKScore", 0))
					{
						MenuUi.uResultType = 1;
						sfSfxManager.play(2, 0);
					}
					else 
					{
						MenuUi.uResultType = 2;
						sfSfxManager.play(1, 0);
						sGetIt.hide();
					}
				}
				sWord = new Sprite(context, R.drawable.gameover1, 3, 104, 101, 5, sData.sBg);
				// gameover1 has three frames, one for each result type 0, 1 and 2.
				sWord.setFrame(MenuUi.uResultType);
				lm.append(sWord,0);
				sBestScore = new Sprite(context, R.drawable.lose_bscore1, 2, 140, 162, 5, sData.sBg);
				lm.append(sBestScore,0);
				if (MenuUi.bPK == true) sBestScore.setFrame(1);
				sScore = new Sprite(context, R.drawable.lose_score, 1, 140, 177, 5, sData.sBg);
				lm.append(sScore,0);
				for (int i = 0 ; i < 7 ; i++)
				{
					// Slot i sits at x 222+9i, with the high score on row 162 and this run's score
					// on row 177.
					asHighScoreNum[i] = new Sprite(context, R.drawable.wind_n_00, 10, 222+(i*9), 162, 5, sData.aNum);
					lm.append(asHighScoreNum[i],0);
					asScoreNum[i] = new Sprite(context, R.drawable.wind_n_00, 10, 222+(i*9), 177, 5, sData.aNum);
					lm.append(asScoreNum[i],0);
				}
				updatePositionNum(MenuUi.mySaveFile.getData("currentPosition", 0));
				if (MenuUi.bPK == true) updateHighScoreNum(MenuUi.mySaveFile.getData("uPKScore", 0));
				else updateHighScoreNum(MenuUi.mySaveFile.getData("maxPosition", 0));
				// Type 0 gets three buttons; the win and loss types get one OK button, so then
				// only abBtn[0] exists.
				if (MenuUi.uResultType == 0)
				{
					sfSfxManager.play(1, 0);
					abBtn[0] = new PicButton(context, R.drawable.ui_duelgame01, 2, 21, 226, 0);
					abBtn[0].setBlock(0, -10, 0, -10);
					
					abBtn[2] = new PicButton(context, R.drawable.fail_button_e1, 2, 193, 244, 0);
					abBtn[2].setBlock(0, -10, 0, -10);
					
					abBtn[1] = new PicButton(context, R.drawable.fail_button_re1, 2, 354, 244, 0);
					abBtn[1].setBlock(0, -10, 0, -10);
					
					bm.append(abBtn[0]);
					bm.append(abBtn[1]);
					bm.append(abBtn[2]);
				}
				else
				{
					abBtn[0] = new PicButton(context, R.drawable.fail_button_ok1, 2, 188, 244, 0);
					abBtn[0].setBlock(0, -10, 0, -10);
					bm.append(abBtn[0]);
				}
				bKeyAble = true;
			}
		}
		/**
		 * While a post runs, dims the screen with the overlay, prints the connecting text and
		 * turns the spinner 10 degrees per frame about a point 10 pixels into its sprite, so one
		 * turn takes 36 frames.
		 */
		public void loadingTurning(Canvas canvas)
		{
			if (bLoading == true)
			{
				canvas.save();
				sFadeOut.paint(canvas);
				canvas.drawText("Connectting server......", 163, 152, mPaint);
				canvas.rotate(uTurnRotation, sLoadingTurn.getX()+10, sLoadingTurn.getY()+10);
				sLoadingTurn.paint(canvas);
				uTurnRotation += 10;
				if (uTurnRotation >= 360) uTurnRotation = 0;
				canvas.restore();
			}
		}
		/**
		 * Splits the score into six decimal digits and sets them as frames of slots 1 to 6. E.g.
		 * 12345 gives 0,1,2,3,4,5. Scores from 0 to 999999 keep every digit within frames 0 to 9.
		 */
		public void updatePositionNum(int uScore)
		{
			int hundredThousands,tenThousands,thousands,hundreds,tens,ones;
			hundredThousands = uScore / 100000;
			tenThousands = (uScore%100000) / 10000;
			thousands = (uScore%10000) / 1000;
			hundreds = (uScore%1000) / 100;
			tens = (uScore%100) / 10;
			ones = uScore%10;
			asScoreNum[1].setFrame(hundredThousands);
			asScoreNum[2].setFrame(tenThousands);
			asScoreNum[3].setFrame(thousands);
			asScoreNum[4].setFrame(hundreds);
			asScoreNum[5].setFrame(tens);
			asScoreNum[6].setFrame(ones);
		}
		/**
		 * Same digit split as updatePositionNum, applied to the high-score row.
		 */
		public void updateHighScoreNum(int uScore)
		{
			int hundredThousands,tenThousands,thousands,hundreds,tens,ones;
			hundredThousands = uScore / 100000;
			tenThousands = (uScore%100000) / 10000;
			thousands = (uScore%10000) / 1000;
			hundreds = (uScore%1000) / 100;
			tens = (uScore%100) / 10;
			ones = uScore%10;
			asHighScoreNum[1].setFrame(hundredThousands);
			asHighScoreNum[2].setFrame(tenThousands);
			asHighScoreNum[3].setFrame(thousands);
			asHighScoreNum[4].setFrame(hundreds);
			asHighScoreNum[5].setFrame(tens);
			asHighScoreNum[6].setFrame(ones);
		}
		@Override
        public boolean onTouchEvent(MotionEvent event) {
			float fTempX = event.getX();
	        float fTempY = event.getY();
			// Input is accepted only with results shown, no post pending and no fade running.
			if (bKeyAble == true && nVisitServerBegin == 0 && uFadeing == 0) 
			{
				if (bm != null)
				{
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN:
		                	// Down and move pass modes 0 and 1 to the button manager; the action
		                	// itself is taken on up, through each button's release test.
		                	bm.listener(fTempX, fTempY, 0);
		                    break;
		                case MotionEvent.ACTION_MOVE:
		                	bm.listener(fTempX, fTempY, 1);
		                    break;
		                case MotionEvent.ACTION_UP:
		                	// For type 0 all three release tests run: abBtn[0] posts the score and
		                	// leaves for the rank after success, while 1 replays and 2 goes to the
		                	// menu, both by fading out without a post.
		                	if (MenuUi.uResultType == 0)
		                	{
		                		if (abBtn[0].release(fTempX, fTempY) == true)
		                		{
		                			MenuUi.uEnterType = 0;
		                			uExitType = 0;
		                			uDataType = 2;
		                			visitServer();
		                		}
		                		if (abBtn[1].release(fTempX, fTempY) == true)
		                		{
		                			uExitType = 2;
		                			uFadeing = 1;
		                		}
		                		if (abBtn[2].release(fTempX, fTempY) == true)
		                		{
		                			uExitType = 1;
		                			uFadeing = 1;
		                		}
		                	}
		                	else if (MenuUi.uResultType == 1)
		                	{
		                		// Challenge win: records pkwin, then posts through postPKWin.
		                		if (abBtn[0].release(fTempX, fTempY) == true)
		                		{
		                			MenuUi.uEnterType = 0;
		                			uDataType = 0;
		                			uExitType = 0;
		                			MenuUi.mySaveFile.updateData("pkwin", 1);
		                			visitServer();
		                		}
		                	}
		                	else if (MenuUi.uResultType == 2)
		                	{
		                		// Challenge loss: records pkfail, then posts through postPKFail.
		                		if (abBtn[0].release(fTempX, fTempY) == true)
		                		{
		                			MenuUi.uEnterType = 0;
		                			uDataType = 1;
		                			uExitType = 0;
		                			MenuUi.mySaveFile.updateData("pkfail", 1);
		                			visitServer();
		                		}
		                	}
		                    break;
		            }
				}
			}
			// Always consumes the event, even while input is closed.
			return true;
		}
	}
	/**
	 * Runs on the serverListener thread. Reports the win under myMid, then on any reply also
	 * submits the best score. The state is left at -1 only when both succeed; any failure leaves
	 * it at 1 with the 600 flag set, which onDraw acts on.
	 */
	public void postPKWin()
	{
		String URL = MenuUi.urlHead + "G02_PKSuccess?mid=" + MenuUi.mySaveFile.getData("myMid", " ");
		nVisitServerBegin = 1;
		String myString;
		try {
        	myString = GT_Http.sendToServer(URL);
       	}
		catch (Exception e) {
        	uServerTimeCount = 600;
        	return;
        }
		// Any non-null reply counts as accepted here, while postPKFail also treats an empty reply
		// as a failure.
		if (myString == null)
		{
			uServerTimeCount = 600;
		}
		else
		{
			if (postScore() == false)
			{
				uServerTimeCount = 600;
				return;
			}
			nVisitServerBegin = -1;
		}
	}
	public void postPKFail()
	{
		// The loss is reported under the stored uPKMid rather than myMid, and it is followed by
		// the same score submit as a win.
		String URL = MenuUi.urlHead + "G02_PKFailure?mid=" + MenuUi.mySaveFile.getData("uPKMid", " ");
		nVisitServerBegin = 1;
		String myString;
		try {
        	myString = GT_Http.sendToServer(URL);
       	}
		catch (Exception e) {
        	uServerTimeCount = 600;
        	return;
        }
		if (myString == null || myString.length() == 0)
		{
			uServerTimeCount = 600;
		}
		else
		{
			if (postScore() == false)
			{
				uServerTimeCount = 600;
				return;
			}
			nVisitServerBegin = -1;
		}
	}
	/**
	 * Submits maxPosition, not this run's position. Returns true and sets -1 when the reply's
	 * first '$'-separated field is 1, -1 or 2. Any other code, an empty reply or a parse error
	 * sets the 600 flag and returns false.
	 */
	public boolean postScore()
	{
		boolean bCheck = false;
		// Held as a float, so the URL carries a decimal: a maxPosition of 1234 is sent as
		// score=1234.0.
		float score = MenuUi.mySaveFile.getData("maxPosition", 0);
		String URL = MenuUi.urlHead + "G02_SubmitScore?mid=" + MenuUi.mySaveFile.getData("myMid", " ") + "&score=" + score + "&name=" + Uri.encode(MenuUi.mySaveFile.getData("myName", " "));
		String myString;
		try {
        	myString = GT_Http.sendToServer(URL);
       	}
		catch (Exception e) {
        	uServerTimeCount = 600;
        	return false;
        }
		if (myString == null || myString.length() == 0)
		{
			uServerTimeCount = 600;
		}
		else
		{
			boolean bErr = false;
			try {
	       		StringTokenizer st;
				st = new StringTokenizer(myString, "$");
			    // Throws when the reply holds no token, such as a reply of only '$' signs; the
			    // catch turns that into a failure.
			    String sBackCode = st.nextToken();				    
			    if (sBackCode.equals("1") == false) //如果不是1(寫入成功/更新最高成就)
			    {
			    	if (sBackCode.equals("-1") == false) //如果不是-1(資料有誤)
			    	{
			    		if (sBackCode.equals("2") == false) //如果不是2(沒有破最高成就)
			    		{
			    			uServerTimeCount = 600;
			    			bErr = true;
			    		}
			    	}
			    }
			}
			catch (Exception e) {
				uServerTimeCount = 600;
				bErr = true;
			}
			if (bErr == false)
			{
				bCheck = true;
				nVisitServerBegin = -1;
			}
		}
		return bCheck;
	}
	/**
	 * Same submit and reply check as postScore, used for non-challenge results; it sets the busy
	 * state itself and marks success by setting -1 instead of returning a result.
	 */
	public void postScore2()
	{
		float score = MenuUi.mySaveFile.getData("maxPosition", 0);
		Log.i("myMid", "myMid = " + MenuUi.mySaveFile.getData("myMid", " "));
		Log.i("score", "score = " + score);
		Log.i("myName", "myName = " + MenuUi.mySaveFile.getData("myName", " "));
		String URL = MenuUi.urlHead + "G02_SubmitScore?mid=" + MenuUi.mySaveFile.getData("myMid", " ") + "&score=" + score + "&name=" + Uri.encode(MenuUi.mySaveFile.getData("myName", " "));
		nVisitServerBegin = 1;
		String myString;
		try {
        	myString = GT_Http.sendToServer(URL);
       	}
		catch (Exception e) {
        	uServerTimeCount = 600;
        	return;
        }
		Log.i("test", "test = " + myString);
		if (myString == null || myString == "" || myString.length() == 0)
		{
			uServerTimeCount = 600;
		}
		else
		{
			try {
	       		StringTokenizer st;
				st = new StringTokenizer(myString, "$");
			    String sBackCode = st.nextToken();				    
			    if (sBackCode.equals("1") == false) //如果不是1(寫入成功/更新最高成就)
			    {
			    	if (sBackCode.equals("-1") == false) //如果不是-1(資料有誤)
			    	{
			    		if (sBackCode.equals("2") == false) //如果不是2(沒有破最高成就)
			    		{
			    			uServerTimeCount = 600;
			    		}
			    		else nVisitServerBegin = -1;
			    	}
			    	else nVisitServerBegin = -1;
			    }
			    else nVisitServerBegin = -1;
			}
			catch (Exception e) {
				uServerTimeCount = 600;
			}
		}
	}
	/**
	 * One post per thread: raises bLoading so onDraw shows the spinner, dims the overlay to alpha
	 * 180, then calls the post method chosen by uDataType (0 win, 1 loss, 2 score). Results come
	 * back only through the shared fields that onDraw polls.
	 */
	public class serverListener extends Thread {
        public void run() {
        	bLoading = true;
        	sFadeOut.setAlpha(180);
        	switch (uDataType) {
    			case 0:
    				postPKWin();
    			    break;
    			case 1:
    				postPKFail();
    			    break;
    			case 2:
    				postScore2();
    			    break;
    			default:
    				break;
    		}
        }
	}
	/**
	 * Each call starts a fresh thread, and the retries from onDraw and the dialog also come
	 * through here.
	 */
	public void visitServer()
	{
		// Busy at once, so a second tap or Back before the thread runs starts no second post.
		nVisitServerBegin = 1;
		tServerListener = new serverListener();
		tServerListener.start();
	}
	/**
	 * Does not stop the thread: it drops the reference and resets the busy state, the spinner flag
	 * and the failure count, so onDraw stops polling.
	 */
	public void stopServer()
	{
		if (tServerListener != null)
		{
			Log.i("kill", "kill!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			bLoading = false;
			nVisitServerBegin = 0;
			tServerListener = null;
			uServerTimeCount = 0;	
		}
	}
	/**
	 * Finishes this activity, then starts the next one; enterMenu and enterRank follow the same
	 * pattern.
	 */
	public void enterGame()
	{
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		finish();
		System.gc();
		System.gc();
		Intent iGamePlayIntent = new Intent(); 
		iGamePlayIntent.setClass(context, GamePlay.class); 
		startActivity(iGamePlayIntent);
	}
	public void enterMenu()
	{
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		finish();
		System.gc();
		System.gc();
		Intent iMenuUiIntent = new Intent(); 
		iMenuUiIntent.setClass(context, MenuUi.class); 
		startActivity(iMenuUiIntent);
	}
	public void enterRank()
	{
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		finish();
		System.gc();
		System.gc();
		Intent iGameRankIntent = new Intent(); 
		iGameRankIntent.setClass(context, GameRank.class); 
		startActivity(iGameRankIntent);
	}
	public void loadSfxSource()
	{
		sfSfxManager = new SfxManager(context);
		// Ids 1 and 2 are the ids that play() uses for the loss and win sounds.
		sfSfxManager.loadSfx(R.raw.badbox, 1);
		sfSfxManager.loadSfx(R.raw.passed, 2);
	}
	public void loadMusicSource()
	{
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen as soon as it resumes while MenuUi.bFinished is set.
		if (MenuUi.bFinished == true)
		{
			finish();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bCheck = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				bCheck = false;
				// Back uses the same gate as touch, plus bDestory. In challenge mode it acts like
				// the OK button; otherwise it fades out to the menu.
				if (bKeyAble == true && nVisitServerBegin == 0 && uFadeing == 0 && bDestory == false)
				{
					if (MenuUi.bPK == true)
					{
						if (MenuUi.uResultType == 1)
						{
							MenuUi.uEnterType = 0;
                			uDataType = 0;
                			uExitType = 0;
                			MenuUi.mySaveFile.updateData("pkwin", 1);
                			visitServer();
						}
						else if (MenuUi.uResultType == 2)
						{
							MenuUi.uEnterType = 0;
                			uDataType = 1;
                			uExitType = 0;
                			MenuUi.mySaveFile.updateData("pkfail", 1);
                			visitServer();
						}
					}
					else 
					{
						uExitType = 1;
        				uFadeing = 1;
        				bDestory = true;
					}
				}
				break;
			// Direction and center keys are reported as handled, while Back, space and menu return
			// false.
			case KeyEvent.KEYCODE_DPAD_UP:
				bCheck = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				bCheck = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				bCheck = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				bCheck = true;
				break;
			case KeyEvent.KEYCODE_SPACE:
				bCheck = false;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				bCheck = true;
				break;
			case KeyEvent.KEYCODE_MENU:
				bCheck = false;
				break;
			default:
				bCheck =  super.onKeyDown(keyCode, msg);
				break;
		}
		return bCheck;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    	case 0:
	    		dialog = new AlertDialog.Builder(GameLose.this)
					.setIcon(R.drawable.prop04)
					.setTitle(R.string.alert_dialog_two_buttons_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.rank_try_word, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
						 	uPostTimes = 0;
							visitServer();
						}
					})
					.setNegativeButton("Back to competition room", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							// No listener exists at this point, so this only clears the failure
							// count before the fade.
							uServerTimeCount = 0;
				            uExitType = 0;
				            uFadeing = 1;
						}
					})
					.create();
			    break;
	    	default:
	    	{
	    		dialog = new AlertDialog.Builder(GameLose.this)
				.setIcon(R.drawable.prop04)
				.setTitle(R.string.submit_fail_title)
				.setMessage(R.string.submit_fail_content)
				.setCancelable(false)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
			            
					}
				})
				.create();
	    	}
	    	break;
	    }
	    return dialog;
	}
	/**
	 * Nulls the sprites, buttons, managers and static fields before the next screen opens;
	 * judgeFadeOut calls it just before leaving, and the nulled sBg is what stops onDraw.
	 */
	public void releaseResource()
	{ 
		mySaveFile = null;
		vibrator = null;
		lm = null;
		bm = null;
		sData = null;
		sfSfxManager = null;
		sBg = null;
		sMan = null;
		sWord = null;
		sScore = null;
		sBestScore = null;
		for (int i = 0 ; i < 7 ; i++) asScoreNum[i] = null;
		for (int i = 0 ; i < 7 ; i++) asHighScoreNum[i] = null;
		sLoadingTurn = null;
		sFadeOut = null;
		sGetIt = null;
		for (int i = 0 ; i < 3 ; i++) abBtn[i] = null;
	}
}
