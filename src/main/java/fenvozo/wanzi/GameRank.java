/*
 * Shows a ranking screen with three server-fed tables (the player's room, an honor top list and a
 * score top list) and starts PK matches against higher-ranked room members. Each server task runs
 * on a `serverListener` thread chosen by `uDataType`, and writes its rows into the shared
 * `asData`/`asData1`/`asData2` arrays. The `GameRun` view repaints itself every frame, draws those
 * arrays, and polls `nVisitServerBegin` and `uServerTimeCount` to retry, finish or report each
 * load. The screen fades in, then loads the month and user, then fills all three tables. Fading
 * out releases the sprites and switches to `GamePlay` or `MenuUi`.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import fenvozo.wanzi.engine.ButtonManager;
import fenvozo.wanzi.engine.LayerManager;
import fenvozo.wanzi.engine.PicButton;
import fenvozo.wanzi.engine.SfxManager;
import fenvozo.wanzi.engine.SoundManager;
import fenvozo.wanzi.engine.Sprite;
import fenvozo.wanzi.http.GT_Http;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * One activity whose fields are shared by the network thread, the drawing view, the touch handler
 * and the dialog callbacks; the view is an inner class so it reads and writes these fields
 * directly.
 */
public class GameRank extends Activity {
	Context context = this;
	static public int LANGUAGE= 0;
	static public int VOLUME = 0;
	/**
	 * Sprites appended here are painted first on every frame, under the buttons and the table
	 * text.
	 */
	LayerManager lm = new LayerManager();
	ButtonManager bm = new ButtonManager();
	GameRun grGameRun;
	SpriteData sData = new SpriteData();
	/**
	 * Static, so it belongs to the class rather than to one screen; the fade-out sets it to null
	 * before leaving.
	 */
	static SoundManager smBgSound;
	static SfxManager sfSfxManager;
	Sprite sBg;
	/**
	 * `requestWindowFeature` has to run before `setContentView`, as Android requires, or the title
	 * bar cannot be removed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the hardware volume keys adjust the music stream while this screen is showing.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	grGameRun = new GameRun();
    	grGameRun.setKeepScreenOn(true);
		setContentView(grGameRun);
	}
	Sprite sDate;
	Sprite sRankline;
	public Random rd1 = new Random();
	/**
	 * Index 0 is the room tab, 1 honor, 2 score and 3 a web link, in the order the constructor
	 * places them left to right.
	 */
	PicButton [] abTypeBtn = new PicButton[4];
	/**
	 * Index 0 is previous page, 1 leaves the screen and 2 is next page.
	 */
	PicButton [] abBtn = new PicButton[3];
	/**
	 * PK buttons sit on the first four room rows at y = i*33+75, one per row, so button i
	 * challenges room row i.
	 */
	PicButton [] abPkBtn = new PicButton[4];
	/**
	 * Room rows; columns 1 and 2 hold whole numbers, and column 1 is read back as the PK score
	 * when a PK button is pressed.
	 */
	String [][] asData = new String[10][4];
	/**
	 * Honor rows and score rows; each array holds one page of ten, so a tab switch can show its
	 * table without a new request.
	 */
	String [][] asData1 = new String[10][4];
	String [][] asData2 = new String[10][4];

	/**
	 * Load state read by `onDraw`: 0 idle, 1 request in flight, -1 finished and waiting to be
	 * handled; touches and the back key are accepted only at 0.
	 */
	int nVisitServerBegin = 0;
	serverListener tServerListener;
	/**
	 * Failure paths set this to 600, and `onDraw` treats a value of 600 or more as a timeout and
	 * retries.
	 */
	int uServerTimeCount = 0;
	/**
	 * Selects both the task `serverListener` runs (0 month and user, 1 room, 2 honor, 3 score, 4
	 * PK post) and the table `onDraw` draws.
	 */
	int uDataType = 0;	
	/**
	 * Current honor and score pages, kept between 1 and 10 because the previous button is hidden
	 * on page 1 and the fetch hides next on page 10.
	 */
	int uHonorPage = 1;
	int uScorePage = 1;
	/**
	 * Entry count of the last honor reply; a value above 10 means the server sent the first row of
	 * a further page.
	 */
	int uGetHonorNum = 0;
	
	int uGetScoreNum = 0;

	Sprite sLoadingTurn;
	Sprite sLoadingWord;
	Sprite sFadeOut;
	int uTurnRotation = 0;
	boolean bLoading = false;
	/**
	 * Ids of the most recently parsed table, rewritten by every fetch and used only to find the
	 * player's own row.
	 */
	String [] asMid = new String[10];
	/**
	 * The ids of my room's rows, which the PK buttons name.
	 */
	String [] asRoomMid = new String[10];
	/**
	 * Fade state: -1 fading in at start, 0 interactive, 1 fading out toward another activity.
	 */
	int uFadeing = -1;
	
	/**
	 * Saved y of the player's highlight line per table (0 room, 1 honor, 2 score), so switching
	 * tabs can restore it; 0 means the player is not on that page.
	 */
	int[] auRemindPos = new int[3];
	/**
	 * Set by the network thread when the server replies "-1"; `onDraw` turns it into dialog 1 once
	 * the load finishes.
	 */
	boolean bUserNotExsit = false;
	
	/**
	 * Counts retries after timeouts, so `onDraw` can give up and ask the user.
	 */
	int uPostTimes = 0;
	/**
	 * Makes the fade-out open `GamePlay` instead of `MenuUi`.
	 */
	boolean bEnterGame = false;	
	boolean bDestory = false;
	/**
	 * True while the web page started from the fourth tab is open; `onResume` clears it, and
	 * touches are ignored meanwhile.
	 */
	boolean bWebOpen = false;
	int FadeOutCount = 0;
	
	
	/**
	 * Runs one server task on a background thread; the task is picked by `uDataType` when `run`
	 * starts, so the caller must set `uDataType` before `visitServer`.
	 */
	public class serverListener extends Thread{
		public void run(){
			bLoading = true;
			// Dims the screen behind the spinner; `onDraw` restores or keeps this alpha when the
			// load ends.
			sFadeOut.setAlpha(180);
			switch(uDataType) 
			{
				case 0:
					getMonthData();
					break;
				case 1:
					getMyRoomData();
					break;
				case 2:
					getHonor100Data();
					break;
				case 3:
					getScore100Data();
					break;
				case 4:
					postPKReduceScore();
					break;
			}
		}

	}
	
	
	/**
	 * Starts a new task thread each call; `onDraw` supervises it through `tServerListener` and
	 * `nVisitServerBegin`.
	 */
	public void visitServer(){
		tServerListener = new serverListener();
		tServerListener.start();
	}
	
	/**
	 * Clears only the bookkeeping and the reference; the running thread is not interrupted. With
	 * `tServerListener` null, `onDraw` stops supervising it.
	 */
	public void stopServer(){
    	if(tServerListener != null){
    		Log.i("kill","kill!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    		bLoading = false;
    		nVisitServerBegin = 0;
	    	tServerListener = null;
    		uServerTimeCount = 0;
    	}
	}
	
	/**
	 * Startup load: checks the user, reads the server month, posts the name, then fills all three
	 * tables in one pass, room first when `MenuUi.uEnterType` is 0 and score first otherwise.
	 */
	public void getMonthData() {
		nVisitServerBegin = 1;
		// `getMyData` returns 1 on a failed reply and 0 otherwise; on 1 it has already raised the
		// timeout.
		int uResult = getMyData();
		if (uResult == 0) {
			String myString = null;
			int uMonth = 0;
			String URL=MenuUi.urlHead+"GT_GetMonth";
	        
	        try {
	        	myString=GT_Http.sendToServer(URL);
	        	uMonth = Integer.parseInt(myString);
	        } catch(Exception e) {
	        	// A reply that is not a month counts as a failure, like no reply.
	        	myString = null;
	        }
			if(myString == null || myString.length()==0){
				uServerTimeCount = 600;
				return;
			}else {
				// A stored month that differs from the server's marks a new month: the current
				// position becomes the maximum, `myList` and `bMonthChanged` are set, and `onDraw`
				// shows the month dialog after loading.
				if (MenuUi.mySaveFile.getData("month", 0)!=0&&uMonth!=MenuUi.mySaveFile.getData("month", 0)) {
					MenuUi.mySaveFile.updateData("maxPosition", MenuUi.mySaveFile.getData("currentPosition", 0));
					MenuUi.mySaveFile.updateData("month", uMonth);
					MenuUi.mySaveFile.updateData("myList", 1);
					MenuUi.mySaveFile.updateData("bMonthChanged", 1);
				}
				// A stored month of 0 means none was recorded yet, so the server month is stored
				// without the new-month handling.
				if (MenuUi.mySaveFile.getData("month", 0)==0) {
					MenuUi.mySaveFile.updateData("month", uMonth);
				}
				// Month 1 to 12 maps to frames 0 to 11 of the 12-frame date sprite; for example
				// month 3 shows frame 2.
				sDate.setFrame(uMonth-1);
				// A name update that fails stops the load here, before any table is fetched.
				if(!postName()) {
					uServerTimeCount = 600;
					return;
				}
			}
		}else if (uResult==1) {
			uServerTimeCount = 600;
			return;
		}else if (uResult==2) {
			nVisitServerBegin = -1;
			bUserNotExsit = true;
			return;
		}
		
		// Both chained loaders start from `nVisitServerBegin` = 1 again, since `postName` has just
		// set it to -1.
		if (MenuUi.uEnterType == 0) {
			uDataType = 1;
			getMyRoomData2();
		}else {
			uDataType = 3;
			getScore100Data2();
		}
		
	}
	
	/**
	 * Room-tab task: fetches the player's PK room and marks the player's row. Earlier room rows in
	 * the array are overwritten, but any rows beyond the new count are left as they were.
	 */
	public void getMyRoomData() {
		String myString = null;
		int i,uRowNum;
        // `myMid` is the player's id; the reply lists the room's entries as `$`-separated tokens.
        String URL=MenuUi.urlHead+"G02_PK?mid="+MenuUi.mySaveFile.getData("myMid", " ");
        nVisitServerBegin = 1;
        
        try {
        	myString=GT_Http.sendToServer(URL);
        } catch(Exception e) {
        }

        Log.i("getMyRoomData","getMyRoomData = "+myString);
		if(myString == null || myString.length()==0){
			uServerTimeCount = 600;
		}else{
			// A reply of exactly "-1" means the server does not know this user.
			if (myString.equals("-1")) {
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}else {
				nVisitServerBegin = -1;
				try {
					// five tokens per entry: the mid followed by four columns
					StringTokenizer st= new StringTokenizer(myString,"$");
					// Leftover tokens that do not make a full entry are ignored; for example 27
					// tokens give 5 rows.
					uRowNum = st.countTokens()/5;
					for(i=0;i<uRowNum;i++){
						asMid[i]=asRoomMid[i]=st.nextToken();
						for(int j=0;j<4;j++){
							if(j==1||j==2){
								// Parses as float and truncates, so "12.7" is shown as "12"; a
								// non-number throws and is caught below as a timeout.
								asData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}else{
								asData[i][j] = st.nextToken();
							}
						}
					}
					String sMyMid = MenuUi.mySaveFile.getData("myMid", " ");

					for(i=0;i<uRowNum;i++){
						if(asMid[i].equals(sMyMid)){
							// Room rows are 33 pixels apart starting at 73, so the player's row 2
							// puts the highlight at 139.
							sRankline.setY(i*33+73);
							auRemindPos[0] = sRankline.getY();
							sRankline.show();
							// Only the entries above the player's row get a PK button, on the top four rows.
							for(int j=0;j<i&&j<abPkBtn.length;j++){
								abPkBtn[j].show();
							}
							return;
						}
					}

				} catch(Exception e) {
					uServerTimeCount = 600;
				}
			}
		}
	}
	
	
	/**
	 * Honor-tab task for the page in `uHonorPage`. It also sets the previous and next button
	 * visibility and hides every PK button, since PK applies only to the room.
	 */
	public void getHonor100Data() {
		String myString = null;
		int i,uRowNum,j;
        String URL=MenuUi.urlHead+"G02_TopCredit?page="+uHonorPage;
        nVisitServerBegin = 1;
        
        try {
        	myString=GT_Http.sendToServer(URL);
        } catch(Exception e) {
        }

		if(myString == null || myString.length()==0){
			uServerTimeCount = 600;
		}else{
			if (myString.equals("-1")) {
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}else {
				nVisitServerBegin = -1;
				try {
					StringTokenizer st= new StringTokenizer(myString,"$");
					// More than ten entries are read as ten-row pages plus one extra entry. For
					// example 11 entries give 11 - 1 = 10 rows, and the eleventh only signals that
					// a next page exists.
					uGetHonorNum = st.countTokens()/5;
					if(uGetHonorNum>10){
						uRowNum = uGetHonorNum-uGetHonorNum%10;
					}else {
						uRowNum = uGetHonorNum;
					}
					for(i=0;i<uRowNum;i++){
						asMid[i]=st.nextToken();
						for(j=0;j<4;j++){
							if(j==1||j==2){
								asData1[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}else{
								asData1[i][j] = st.nextToken();
							}
						}
					}
					String sMyMid = MenuUi.mySaveFile.getData("myMid", " ");

					// Reset first, so a page without the player leaves the highlight unset for
					// this tab.
					auRemindPos[1] = 0;

					for(i=0;i<uRowNum;i++){
						if(asMid[i].equals(sMyMid)){
							// Top-list rows are 18 pixels apart starting at 73, so row 3 sits at
							// 127.
							sRankline.setY(i*18+73);
							auRemindPos[1]= sRankline.getY();

							sRankline.show();
							break;
						}
					}
					if (uHonorPage == 1) {
						abBtn[0].hide();
					}else {
						abBtn[0].show();
					}
					// Next is offered only when an extra entry arrived and the page is below 10.
					if (uGetHonorNum>=11&&uHonorPage!=10) {
						abBtn[2].show();
					}else {
						abBtn[2].hide();
					}

					for(i=0;i<4;i++){
						abPkBtn[i].hide();
					}

				} catch(Exception e) {
					uServerTimeCount = 600;
				}



			}
		}
		
	}
	
	/**
	 * Score-tab task, the same as the honor task but for `uScorePage`, `asData2` and
	 * `auRemindPos[2]`.
	 */
	public void getScore100Data() {
		
		String myString = null;
		int i,uRowNum,j;
        String URL=MenuUi.urlHead+"G02_TopScore?page="+uScorePage;
        nVisitServerBegin = 1;
        
        try {
        	myString=GT_Http.sendToServer(URL);
        } catch(Exception e) {
        }

		if(myString == null || myString.length()==0){
			uServerTimeCount = 600;
		}else{
			if (myString.equals("-1")) {
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}else {
				nVisitServerBegin = -1;
				try {
					StringTokenizer st= new StringTokenizer(myString,"$");
					uGetScoreNum = st.countTokens()/5;
					if(uGetScoreNum>10){
						uRowNum = uGetScoreNum-uGetScoreNum%10;
					}else {
						uRowNum = uGetScoreNum;
					}
					for(i=0;i<uRowNum;i++)
					{
						asMid[i]=st.nextToken();
						for(j=0;j<4;j++)
						{
							if(j==1||j==2)
							{
								asData2[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}
							else
							{
								asData2[i][j] = st.nextToken();
							}
						}//end for j

					}//end for i

					String sMyMid = MenuUi.mySaveFile.getData("myMid", " ");

					auRemindPos[2] = 0;
					for(i=0;i<uRowNum;i++)
					{
						if(asMid[i].equals(sMyMid))
						{
							sRankline.setY(i*18+73);
							auRemindPos[2] = sRankline.getY();
							sRankline.show();
							break;
						}
					}

					if (uScorePage == 1)
					{
						abBtn[0].hide();
					}
					else{
						abBtn[0].show();
					}

					if (uGetScoreNum >= 11 && uScorePage != 10)
					{
						abBtn[2].show();
					}
					else{
						abBtn[2].hide();
					}
					for(i=0;i<4;i++)
					{
						abPkBtn[i].hide();
					}
					
				}catch(Exception e){
					uServerTimeCount = 600;
				}
			}
		}
	}
	
	/**
	 * Startup chain for the room-first entry. It loads the room and shows its highlight and PK
	 * buttons, then fetches honor page 1 and score page 1 into their arrays, recording only their
	 * highlight positions. `nVisitServerBegin` becomes -1 only after the score reply is parsed,
	 * unless the server reports an unknown user first.
	 */
	public void getMyRoomData2() {
		String myString = null;
		int i,uRowNum;
		String sMyMid;
        String URL=MenuUi.urlHead+"G02_PK?mid="+MenuUi.mySaveFile.getData("myMid", " ");
        nVisitServerBegin = 1;
        
        try {
        	myString=GT_Http.sendToServer(URL);
        } catch(Exception e) {
        }

        Log.i("getMyRoomData","getMyRoomData = "+myString);
		if(myString == null || myString.length()==0){
			uServerTimeCount = 600;
		}else{
			if (myString.equals("-1")) {
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}else {
				
				try {
					StringTokenizer st= new StringTokenizer(myString,"$");
					uRowNum = st.countTokens()/5;
					for(i=0;i<uRowNum;i++){
						// Keeps the room ids apart in `asRoomMid`, because the honor and score
						// parses below reuse `asMid`.
						asMid[i]=asRoomMid[i]=st.nextToken();
						for(int j=0;j<4;j++){
							if(j==1||j==2){
								asData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}else{
								asData[i][j] = st.nextToken();
							}
						}
					}
					sMyMid = MenuUi.mySaveFile.getData("myMid", " ");

					for(i=0;i<uRowNum;i++){
						if(asMid[i].equals(sMyMid)){
							sRankline.setY(i*33+73);
							auRemindPos[0] = sRankline.getY();
							sRankline.show();
							for(int j=0;j<i&&j<abPkBtn.length;j++){
								abPkBtn[j].show();
							}
							break;
						}
					}

				} catch(Exception e) {
					uServerTimeCount = 600;
					return;
				}
				int j;
		        String URL2=MenuUi.urlHead+"G02_TopCredit?page="+1;
		        
		        try {
		        	myString=GT_Http.sendToServer(URL2);
		        } catch(Exception e) {
		        }

				Log.i("myString","Honor!!! = "+myString);
				
				// An empty honor reply raises the timeout and skips the score fetch; the later
				// retry reruns the whole month task.
				if(myString == null || myString.length()==0){
					uServerTimeCount = 600;
				}else{
					if (myString.equals("-1")) {
						nVisitServerBegin = -1;
						bUserNotExsit = true;
					}else {
						
						// A malformed honor reply is ignored here, so the chain still goes on to
						// fetch the score list.
						try {
							StringTokenizer st2= new StringTokenizer(myString,"$");
							uGetHonorNum = st2.countTokens()/5;
							if(uGetHonorNum>10){
								uRowNum = uGetHonorNum-uGetHonorNum%10;
							}else {
								uRowNum = uGetHonorNum;
							}
							for(i=0;i<uRowNum;i++){
								asMid[i]=st2.nextToken();
								for(j=0;j<4;j++){
									if(j==1||j==2){
										asData1[i][j] = String.valueOf((int)Float.parseFloat(st2.nextToken()));
									}else{
										asData1[i][j] = st2.nextToken();
									}
								}
							}

							auRemindPos[1] = 0;

							for(i=0;i<uRowNum;i++){
								if(asMid[i].equals(sMyMid)){
									// The highlight y is only stored; the line is moved there when
									// the honor tab is opened.
									auRemindPos[1]= i*18+73;
									break;
								}
							}

						} catch(Exception e) {
						}
					
					
				        String URL3=MenuUi.urlHead+"G02_TopScore?page="+1;
				        
				        try {
				        	myString=GT_Http.sendToServer(URL3);
				        } catch(Exception e) {
				        }

						Log.i("myString","Score!!! = "+myString);
						
						if(myString == null || myString.length()==0){
							uServerTimeCount = 600;
						}else{
							if (myString.equals("-1")) {
								nVisitServerBegin = -1;
								bUserNotExsit = true;
							}else {
								
								try {
									StringTokenizer st3= new StringTokenizer(myString,"$");
									uGetScoreNum = st3.countTokens()/5;
									if(uGetScoreNum>10){
										uRowNum = uGetScoreNum-uGetScoreNum%10;
									}else {
										uRowNum = uGetScoreNum;
									}
									for(i=0;i<uRowNum;i++)
									{
										asMid[i]=st3.nextToken();
										for(j=0;j<4;j++)
										{
											if(j==1||j==2)
											{
												asData2[i][j] = String.valueOf((int)Float.parseFloat(st3.nextToken()));
											}
											else
											{
												asData2[i][j] = st3.nextToken();
											}
										}//end for j

									}//end for i

									auRemindPos[2] = 0;
									for(i=0;i<uRowNum;i++)
									{
										if(asMid[i].equals(sMyMid))
										{
											auRemindPos[2] = i*18+73;
											break;
										}
									}
									// Reached only after all three tables are parsed, so `onDraw`
									// ends the loading state once everything is filled.
									nVisitServerBegin = -1;
									
								} catch(Exception e) {
									uServerTimeCount = 600;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Startup chain for the score-first entry: score page 1 with visible highlight and page
	 * buttons, then honor page 1, then the room. Unlike the room-first chain, any parse failure
	 * stops it with a timeout.
	 */
	public void getScore100Data2() {
		
		String myString = null;
		int i,uRowNum,j;
		String sMyMid;
        String URL=MenuUi.urlHead+"G02_TopScore?page="+1;
        nVisitServerBegin = 1;
        
        try {
        	myString=GT_Http.sendToServer(URL);
        } catch(Exception e) {
        }

		if(myString == null || myString.length()==0){
			uServerTimeCount = 600;
		}else{
			if (myString.equals("-1")) {
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}else {
				
				try {
					StringTokenizer st= new StringTokenizer(myString,"$");
					uGetScoreNum = st.countTokens()/5;
					if(uGetScoreNum>10){
						uRowNum = uGetScoreNum-uGetScoreNum%10;
					}else {
						uRowNum = uGetScoreNum;
					}
					for(i=0;i<uRowNum;i++)
					{
						asMid[i]=st.nextToken();
						for(j=0;j<4;j++)
						{
							if(j==1||j==2)
							{
								asData2[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}
							else
							{
								asData2[i][j] = st.nextToken();
							}
						}//end for j

					}//end for i

					sMyMid = MenuUi.mySaveFile.getData("myMid", " ");

					auRemindPos[2] = 0;
					for(i=0;i<uRowNum;i++)
					{
						if(asMid[i].equals(sMyMid))
						{
							sRankline.setY(i*18+73);
							auRemindPos[2] = sRankline.getY();
							sRankline.show();
							break;
						}
					}

					if (uScorePage == 1)
					{
						abBtn[0].hide();
					}
					else{
						abBtn[0].show();
					}

					if (uGetScoreNum >= 11 && uScorePage != 10)
					{
						abBtn[2].show();
					}
					else{
						abBtn[2].hide();
					}
					for(i=0;i<4;i++)
					{
						abPkBtn[i].hide();
					}
					
				}catch(Exception e){
					uServerTimeCount = 600;
					return;
				}
		        // `sMyMid` is always set by now, because a failed score parse returns before this
		        // point.
		        String URL2=MenuUi.urlHead+"G02_TopCredit?page="+1;
		        
		        try {
		        	myString=GT_Http.sendToServer(URL2);
		        } catch(Exception e) {
		        }

				if(myString == null || myString.length()==0){
					uServerTimeCount = 600;
				}else{
					if (myString.equals("-1")) {
						nVisitServerBegin = -1;
						bUserNotExsit = true;
					}else {
						
						try {
							StringTokenizer st2= new StringTokenizer(myString,"$");
							uGetHonorNum = st2.countTokens()/5;
							if(uGetHonorNum>10){
								uRowNum = uGetHonorNum-uGetHonorNum%10;
							}else {
								uRowNum = uGetHonorNum;
							}
							for(i=0;i<uRowNum;i++){
								asMid[i]=st2.nextToken();
								for(j=0;j<4;j++){
									if(j==1||j==2){
										asData1[i][j] = String.valueOf((int)Float.parseFloat(st2.nextToken()));
									}else{
										asData1[i][j] = st2.nextToken();
									}
								}
							}

							auRemindPos[1] = 0;

							for(i=0;i<uRowNum;i++){
								if(asMid[i].equals(sMyMid)){
									auRemindPos[1]= i*18+73;
									break;
								}
							}

						} catch(Exception e) {
							uServerTimeCount = 600;
							return;
						}
				        String URL3=MenuUi.urlHead+"G02_PK?mid="+MenuUi.mySaveFile.getData("myMid", " ");
				        
				        try {
				        	myString=GT_Http.sendToServer(URL3);
				        } catch(Exception e) {
				        }

				        Log.i("getMyRoomData","getMyRoomData = "+myString);
						if(myString == null || myString.length()==0){
							uServerTimeCount = 600;
						}else{
							if (myString.equals("-1")) {
								nVisitServerBegin = -1;
								bUserNotExsit = true;
							}else {
								
								try {
									StringTokenizer st3= new StringTokenizer(myString,"$");
									uRowNum = st3.countTokens()/5;
									for(i=0;i<uRowNum;i++){
										asMid[i]=asRoomMid[i]=st3.nextToken();
										for(j=0;j<4;j++){
											if(j==1||j==2){
												asData[i][j] = String.valueOf((int)Float.parseFloat(st3.nextToken()));
											}else{
												asData[i][j] = st3.nextToken();
											}
										}
									}
									
									// Only the room highlight position is stored; the PK buttons
									// stay hidden until the room tab is opened.
									for(i=0;i<uRowNum;i++){
										if(asMid[i].equals(sMyMid)){
											auRemindPos[0] = i*33+73;
											break;
										}
									}
									nVisitServerBegin = -1;

								} catch(Exception e) {
									uServerTimeCount = 600;
								}
							}
						}
					}
				}
			}
		}

	}
	
	/**
	 * PK task: posts the challenge for the player's id. Any non-empty reply counts as success,
	 * after which `onDraw` starts the fade to `GamePlay` because `MenuUi.bPK` is set.
	 */
	public void postPKReduceScore() {
		String myString = null;
		String URL = null;
		
        URL=MenuUi.urlHead+"G02_PKGame?mid="+MenuUi.mySaveFile.getData("myMid", " ");
        nVisitServerBegin = 1;
        
		try {
	        myString=GT_Http.sendToServer(URL);
	    } catch(Exception e) {
	    }
		if(myString == null || myString.length()==0){
			uServerTimeCount = 600;
		}else{
			nVisitServerBegin = -1;
		}
	}
		
	/**
	 * Sends the player's name, URL-encoded so spaces and symbols survive the query string. Returns
	 * true when the first `$` token is "1", "-1" or "2", and false with the timeout raised
	 * otherwise.
	 */
	public boolean postName() {
		String myString=null;
		String URL = null;
		
        URL=MenuUi.urlHead+"G02_UpdateName?mid="+MenuUi.mySaveFile.getData("myMid", " ")+"&name="+Uri.encode(MenuUi.mySaveFile.getData("myName", " "));
		try {
	        myString=GT_Http.sendToServer(URL);
	    } catch(Exception e) {
	    }
	    if(myString == null ||myString == "" || myString.length()==0){
	    	uServerTimeCount = 600;
	    	return false;
	    }else{
	    	try {
				StringTokenizer st= new StringTokenizer(myString,"$");
				String sBackCode = st.nextToken();
				if (sBackCode.equals("1")||sBackCode.equals("-1")||sBackCode.equals("2")) {
					nVisitServerBegin = -1;
				}else{
			    	uServerTimeCount = 600;
			    	return false;
				}
	    		
	    	}catch(Exception e){
		    	uServerTimeCount = 600;
		    	return false;
	    	}
	    	
	    }

	    return true;
	}
	
	/**
	 * Registers or looks up the player by id and name. It returns 1, with the timeout raised, on
	 * no reply, an empty reply or "-2", and 0 for any other reply.
	 */
	public int getMyData() {
		int uServerResulte = 0;
		String myString = null;
        
        nVisitServerBegin = 1;
        String URL=MenuUi.urlHead+"G02_GetUserInfo?mid="+MenuUi.mySaveFile.getData("myMid", " ")+"&name="+Uri.encode(MenuUi.mySaveFile.getData("myName", " "));
        nVisitServerBegin = 1;
        try {
        	myString=GT_Http.sendToServer(URL);
        } catch(Exception e) {
        	// The exception message becomes the reply, so a failure whose message is null or empty
        	// is counted as a failed reply.
        	myString = e.getMessage();
        }

        Log.i("myString","myString"+myString);
	    if(myString == null || myString.equals("-2") || myString =="" || myString.length()==0){
	    	uServerTimeCount = 600;
	    	uServerResulte = 1;
	    }
	    

		return uServerResulte;
	}
	
	
	
	
	 /**
	  * Full-screen drawing surface and input handler. Its constructor builds every sprite and
	  * button, and each `onDraw` also drives load supervision and fading.
	  */
	 public class GameRun extends View{     
		
		/**
		 * `mPaint` is left-aligned text, `mPaint1` right-aligned text for the numeric columns, and
		 * `mPaint2` larger text for the loading message.
		 */
		private Paint mPaint = new Paint();
		private Paint mPaint1 = new Paint();
		private Paint mPaint2 = new Paint();
		  public GameRun() {
			  
	        super(context);
	        
	    	mPaint.setAntiAlias(true);
	    	mPaint.setTextSize(14);
	        mPaint.setTypeface(Typeface.SANS_SERIF);
	        mPaint.setARGB(0xff, 0xff, 0xff, 0xff);
	    	mPaint.setTextAlign(Paint.Align.LEFT);
	    	
	    	mPaint1.setAntiAlias(true);
	    	mPaint1.setTextSize(14);
	        mPaint1.setTypeface(Typeface.SANS_SERIF);
	        mPaint1.setARGB(0xff, 0xff, 0xff, 0xff);
	    	mPaint1.setTextAlign(Paint.Align.RIGHT);
	    	
	    	mPaint2.setAntiAlias(true);
	    	mPaint2.setTextSize(20);
	        mPaint2.setTypeface(Typeface.SANS_SERIF);
	        mPaint2.setARGB(0xff, 0xff, 0xff, 0xff);
	    	mPaint2.setTextAlign(Paint.Align.LEFT);
	    	setFocusable(true);
	        setFocusableInTouchMode(true);
	        loadMusicSource();
	        loadSfxSource();
	        sBg = new Sprite(context, R.drawable.rankbg, 1, 0, 0, 5, sData.sBg);
	        lm.append(sBg, 0);
	        
	        sDate =  new Sprite(context, R.drawable.m01, 12, 14, 8, 5, sData.sBg);
	        lm.append(sDate, 0);
	        // Shows the last stored month until the server month arrives; a stored 0 gives frame
	        // -1.
	        sDate.setFrame(MenuUi.mySaveFile.getData("month", 0)-1);
	        
	        sRankline = new Sprite(context, R.drawable.rankline, 12, 0, 192, 5, sData.sBg);
	        lm.append(sRankline, 0);
	        sRankline.hide();
	        
	        // Frame 2 marks a selected tab and frame 0 an unselected one, as the tab handlers
	        // below switch them.
	        abTypeBtn[0] = new PicButton(context, R.drawable.rankbutton_myroom1, 3, 110, 14, 0);
	        abTypeBtn[0].setFrame(2);
	        
	        abTypeBtn[1] = new PicButton(context, R.drawable.rankbutton_honortop1, 3, 202, 14, 0);
	        
	        abTypeBtn[2] = new PicButton(context, R.drawable.rankbutton_scorestop1, 3, 298, 14, 0);
	        
	        abTypeBtn[3] = new PicButton(context, R.drawable.rankbutton_famehal1, 3, 392, 14, 0);
	        
	        bm.append(abTypeBtn[0]);
	        bm.append(abTypeBtn[1]);
	        bm.append(abTypeBtn[2]);
	        bm.append(abTypeBtn[3]);
	        
	        abBtn[0] = new PicButton(context, R.drawable.rank_pre1, 2, -4, 263, 0);
	        abBtn[1] = new PicButton(context, R.drawable.rank_back1, 2, 219, 262, 0);
	        abBtn[2] = new PicButton(context, R.drawable.rank_next1, 2, 406, 263, 0);
	        abBtn[0].hide();
	        abBtn[2].hide();

	        bm.append(abBtn[0]);
	        bm.append(abBtn[1]);
	        bm.append(abBtn[2]);
	        
	        // The PK buttons start hidden; the room load shows the ones above the player's row.
	        for(int i=0;i<4;i++){
	        	abPkBtn[i] = new PicButton(context, R.drawable.pk1, 2, 411, i*33+75, 0);
	        	abPkBtn[i].setBlock(-10,-10,-10,-10);
	        	bm.append(abPkBtn[i]);
	        	abPkBtn[i].hide();
	        }
	        
	        // The loading sprites are not added to `lm`; they are painted only by `loadingTurning`
	        // and `judgeFadeOut`.
	        sLoadingTurn = new Sprite(context, R.drawable.ui_loading_turn, 1, 135, 135, 5, sData.sBg);
	    	sLoadingTurn.hide();
	        sLoadingWord = new Sprite(context, R.drawable.ui_loading, 1, 211, 133, 5, sData.sBg);
	        sFadeOut = new Sprite(context, R.drawable.fadeout, 1, 0, 0, 5, sData.sBg);
	    	
	    	// Entry type 1 opens on the score tab; `getMonthData` then loads the score list first
	    	// through `getScore100Data2`.
	    	if (MenuUi.uEnterType == 1) {
	    		abTypeBtn[0].setFrame(0);
	    		abTypeBtn[2].setFrame(2);
	    		for(int i=0;i<4;i++){
		        	abPkBtn[i].hide();
		        }
			}
	    	
			// Every cell starts as the `" "` literal so `drawText` never gets null, and the tab
			// handlers test for this same literal to see whether a table was ever filled.
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 4; j++) {
					asData[i][j]=" ";
					asData1[i][j]=" ";
					asData2[i][j]=" ";
				}
			}
			// Cleared so only a PK button press on this screen can send the fade-out to
			// `GamePlay`.
			MenuUi.bPK = false;
	    }
	    
		/**
		 * Draws the dimmer, the message and the spinner while `bLoading` is set. The spinner turns
		 * 10 degrees per frame, so a full turn takes 36 frames, and `onDraw` waits for it to come
		 * back to 0.
		 */
		public void loadingTurning(Canvas canvas) {
			if (bLoading) {
				canvas.save();
				canvas.save();
				sFadeOut.paint(canvas);
				canvas.drawText("Connectting server......", 163, 152, mPaint2);
				// Rotates around a point 10 pixels into the spinner sprite, so it turns in place.
				canvas.rotate(uTurnRotation, sLoadingTurn.getX()+10, sLoadingTurn.getY()+10);
				sLoadingTurn.paint(canvas);
				uTurnRotation+=10;
				if(uTurnRotation>=360){
					uTurnRotation = 0;
				}
				canvas.restore();
			}
		}
		
	    /**
	     * Draws the layers, buttons and the table picked by `uDataType`, then handles load state
	     * and fading. The `invalidate` call makes this run again on every frame.
	     */
	    protected void onDraw(Canvas canvas) {
	    	// After `releaseResource` has set `lm` to null, frames draw nothing.
	    	if(lm != null) {
	        	lm.paint(canvas);
	        	bm.paint(canvas);
	        	abBtn[1].paint(canvas);
	        	
	        	// The room table and the PK post both show `asData`. Only its first six rows are
	        	// drawn, 33 pixels apart, to match the room layout.
	        	if (uDataType == 1 || uDataType == 4) {
		        	for (int i=0;i<6;i++) {
						canvas.drawText(asData[i][0], 44, i*33+87, mPaint1);	
					}
					for (int i=0;i<6;i++){
						canvas.drawText(asData[i][1], 122, i*33+87, mPaint1);
					}
					for (int i=0;i<6;i++) {
						canvas.drawText(asData[i][2], 181, i*33+87, mPaint1);
					}
					for (int i=0;i<6;i++) {						
						canvas.drawText(asData[i][3], 220, i*33+87, mPaint);
					}
	        	}else if (uDataType == 2) {
	        		// Top lists draw all ten rows, 18 pixels apart.
	        		for (int i=0;i<10;i++) {
						canvas.drawText(asData1[i][0], 44, i*18+87, mPaint1);	
					}
					for (int i=0;i<10;i++){
						canvas.drawText(asData1[i][1], 122, i*18+87, mPaint1);
					}
					for (int i=0;i<10;i++) {
						canvas.drawText(asData1[i][2], 181, i*18+87, mPaint1);
					}
					for (int i=0;i<10;i++) {
						canvas.drawText(asData1[i][3], 220, i*18+87, mPaint);
					}
				}else if (uDataType == 3) {
					for(int i=0;i<10;i++){
						canvas.drawText(asData2[i][0], 44, i*18+87, mPaint1);	
					}
					for(int i=0;i<10;i++){
						canvas.drawText(asData2[i][1], 122, i*18+87, mPaint1);
					}
					for(int i=0;i<10;i++){
						canvas.drawText(asData2[i][2], 181, i*18+87, mPaint1);
					}
					for(int i=0;i<10;i++){
						canvas.drawText(asData2[i][3], 220, i*18+87, mPaint);
					}
				}
	        	loadingTurning(canvas);
	        	// A fully opaque fade sprite is drawn over everything, including the spinner.
	        	if (sFadeOut.getAlpha()>=255) {
					sFadeOut.paint(canvas);
				}
	        	this.invalidate();
				if (tServerListener != null) {
					if (nVisitServerBegin == 1) {
						// Failures set the count to 600. Retries happen while `uPostTimes` is 0, 1
						// or 2, so the fourth failure in a row shows the retry-or-quit dialog.
						if(uServerTimeCount >= 600){
							Log.i("timeout","timeOut!!!!!!!!!!!");
							stopServer();
							if (uPostTimes <= 2) {
								uPostTimes++;
								Log.i("visitServer","visitServer!!!!!!!!!!!");
								visitServer();
							}else {
								Log.i("showDialog","showDialog!!!!!!!!!!!");
								showDialog(0);
								sFadeOut.setAlpha(0);
							}
						}
					}else if (nVisitServerBegin == -1) {
						// Handling of the finished load waits until the spinner completes its
						// turn, so a quick reply still shows a full rotation.
						if (uTurnRotation%360==0) {
							Log.i("loadOVER","loadOVER!!!!!!!!!!!");
							stopServer();
							uPostTimes = 0;
							// During a PK the screen stays dimmed, because it fades straight out
							// to the game.
							if (!MenuUi.bPK) {
								sFadeOut.setAlpha(0);
							}
							// Only the first matching notice is shown per load, in this order:
							// unknown user, new month, PK start, PK win, PK loss. Each flag is
							// cleared after its dialog.
							if(bUserNotExsit){
								showDialog(1);
								bUserNotExsit = false;
			            	}else if (MenuUi.mySaveFile.getData("bMonthChanged", 1) == 1) {
				            		showDialog(5);	
				            		MenuUi.mySaveFile.updateData("bMonthChanged", 0);
			            	}else if (MenuUi.bPK) {
			            		uFadeing = 1;
							}else if (MenuUi.mySaveFile.getData("pkwin", 1) == 1) {
			            		showDialog(2);
			            		MenuUi.mySaveFile.updateData("pkwin", 0);
			            	}else if (MenuUi.mySaveFile.getData("pkfail", 1) == 1) {
			            		showDialog(3);
			            		MenuUi.mySaveFile.updateData("pkfail", 0);
			            	}
						}
					}
				}else {
					nVisitServerBegin =0;
				}
				judgeFadeOut(canvas);
	    	}
	    }
	    
	    /**
	     * Runs every frame. While fading in (-1) the overlay loses 30 alpha per frame; at 180 or
	     * less the screen becomes interactive and the first load, or the intro dialog, starts.
	     * While fading out (1) it gains 30 per frame until the activity switches.
	     */
	    protected void judgeFadeOut(Canvas canvas) {
		    if (uFadeing == -1) {
		    	sFadeOut.setAlpha(sFadeOut.getAlpha()-30);
				sFadeOut.paint(canvas);
				if (sFadeOut.getAlpha()<=180) {
					uFadeing = 0;
					// The intro dialog appears once. Its OK button starts the same load that the
					// else branch starts directly.
					if(MenuUi.mySaveFile.getData("intro2", 0) == 0){
						MenuUi.mySaveFile.updateData("intro2", 1);
						showDialog(4);
					}else {
						uDataType = 0;
						visitServer();
					}
				}
			}else if (uFadeing == 1) {
				sFadeOut.setAlpha(sFadeOut.getAlpha()+30);
				sFadeOut.paint(canvas);
				// From 240 the loading image is drawn over the nearly black overlay.
				if (sFadeOut.getAlpha()>=240) {
					sLoadingTurn.setX(215);
					sLoadingTurn.setY(135);
					sLoadingTurn.paint(canvas);
					sLoadingWord.paint(canvas);
				}
				if (sFadeOut.getAlpha()>=255) {
					FadeOutCount++;
					// The switch waits for a second frame at full opacity, so the opaque overlay
					// has been drawn once before the activity ends.
					if (FadeOutCount>1) {
						uFadeing = 0;
						smBgSound = null;
						sfSfxManager = null;
						releaseResource();
				        grGameRun = null;
				        
				        // A PK challenge, or the unknown-user dialog's play button, leads into
				        // `GamePlay`; back, quit and the leave button return to `MenuUi`.
				        if (MenuUi.bPK || bEnterGame) {
				        	System.gc();
							System.gc();
							System.gc();
							System.gc();
				        	finish();
				        	System.gc();
							System.gc();
							Intent iGamePlayIntent=new Intent(context,GamePlay.class);
					    	startActivity(iGamePlayIntent);
						}else {
							System.gc();
							System.gc();
							System.gc();
							System.gc();
				        	finish();
				        	System.gc();
							System.gc();
							Intent iMenuUiIntent=new Intent(context,MenuUi.class);
					    	startActivity(iMenuUiIntent);
						}
					}
				}
			}
	    }
	     
	    /**
	     * Touches are handled only while the screen is idle. Down and move go to the button
	     * manager; up tests each button's `release`, where the tab buttons are exclusive and the
	     * PK buttons are checked afterwards.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	float fTempX,fTempY;
	    	fTempX = event.getX();
	    	fTempY = event.getY();
	    	
	    	if (!bWebOpen && nVisitServerBegin == 0 && uFadeing == 0 && bm != null ) {
	    		switch ( event.getAction() ) {
	    	    case MotionEvent.ACTION_DOWN:
	    	    	bm.listener(fTempX,fTempY,0);
	    		break;
	    	    case MotionEvent.ACTION_MOVE:
	    	    	bm.listener(fTempX,fTempY,1);
	    		break;
	    	    case MotionEvent.ACTION_UP:
	    	    	if (abBtn[1].isVisible()) {
						if (abBtn[1].release(fTempX, fTempY)){
							uFadeing = 1;
				    	}
					}
	    	    	if (abTypeBtn[0].release(fTempX, fTempY) ) {
						abTypeBtn[0].setFrame(2);
				        abTypeBtn[1].setFrame(0);
				        abTypeBtn[2].setFrame(0);
				        abTypeBtn[3].setFrame(0);
				        
				        sRankline.hide();
				    	if(auRemindPos[0]!= 0){
				    		sRankline.setY(auRemindPos[0]);
				    		sRankline.show();
				    	}
				    	// Shows the PK buttons above the highlight: with the player on row 2 the
				    	// line is at 139, so buttons 0 (y 75) and 1 (y 108) show and button 2 (y
				    	// 141) does not.
				    	for(int i=0;i<4;i++){
				    		if (abPkBtn[i].getY()<sRankline.getY()) {
				    			abPkBtn[i].show();
							}
				    	}
				    	abBtn[0].hide();
						abBtn[2].hide();
				        uDataType = 1;
				        // A reference test that matches only the `" "` literal. It is still there
				        // when no room data was parsed, so the room is fetched now.
				        if(asData[0][0] == " ") {
				        	for(int i=0;i<4;i++){
						        abPkBtn[i].hide();
						    }
				        	sRankline.hide();
				        	visitServer();
				        }
					} else if (abTypeBtn[1].release(fTempX, fTempY) ) {
						abTypeBtn[0].setFrame(0);
				        abTypeBtn[1].setFrame(2);
				        abTypeBtn[2].setFrame(0);
				        abTypeBtn[3].setFrame(0);
				        for(int i=0;i<4;i++){
				        	abPkBtn[i].hide();
				        }
				        
				        abBtn[0].show();
						if (uHonorPage == 1) {
							abBtn[0].hide();
						}
						// More than ten entries from the last honor fetch means a next page
						// exists.
						if (uGetHonorNum>10) {
							abBtn[2].show();
						}
						uDataType = 2;
				        sRankline.hide();
				        if(auRemindPos[1]!= 0){
				    		sRankline.setY(auRemindPos[1]);
				    		sRankline.show();
				    	}
				        
				        // An unfilled honor table restarts from page 1, with the cells reset
				        // before the fetch.
				        if(asData1[0][0] == " ") {
				        	sRankline.hide();
				        	for (int i = 0; i < 10; i++) {
				        		asData1[i][0]=" ";
				        		asData1[i][1]=" ";
				        		asData1[i][2]=" ";
				        		asData1[i][3]=" ";
							}
				        	uHonorPage = 1;
				        	visitServer();
				        }
				        
					} else if (abTypeBtn[2].release(fTempX, fTempY) ) {
						abTypeBtn[0].setFrame(0);
				        abTypeBtn[1].setFrame(0);
				        abTypeBtn[2].setFrame(2);
				        abTypeBtn[3].setFrame(0);
				        for(int i=0;i<4;i++){
				        	abPkBtn[i].hide();
				        }
				        abBtn[0].show();
						if (uScorePage == 1) {
							abBtn[0].hide();
						}
						if (uGetScoreNum>10) {
							abBtn[2].show();
						}
						uDataType = 3;
						sRankline.hide();
				        if(auRemindPos[2]!= 0){
				    		sRankline.setY(auRemindPos[2]);
				    		sRankline.show();
				    	}
				        if(asData2[0][0] == " ") {
				        	sRankline.hide();
				        	for (int i = 0; i < 10; i++) {
				        		asData2[i][0]=" ";
				        		asData2[i][1]=" ";
				        		asData2[i][2]=" ";
				        		asData2[i][3]=" ";
							}
				        	uScorePage = 1;
				        	visitServer();
				        } 
				        	
					} else if (abTypeBtn[3].release(fTempX, fTempY) ) {
						abTypeBtn[3].setFrame(0);
						// Blocks touches until `onResume` runs after the web page closes.
						bWebOpen = true;
						Intent iLinkWebIntent=new Intent(context,LinkWeb.class);
				    	startActivity(iLinkWebIntent);
					} else if (abBtn[0].isVisible() && abBtn[0].release(fTempX, fTempY)) {
				            abBtn[0].hide();
							abBtn[2].hide();
							sRankline.hide();
							switch(uDataType) 
							{
							case 2:
								for (int i = 0; i < 10; i++) {
					        		asData1[i][0]=" ";
					        		asData1[i][1]=" ";
					        		asData1[i][2]=" ";
					        		asData1[i][3]=" ";
								}
								uHonorPage--;
								visitServer();
								break;
							case 3:
								for (int i = 0; i < 10; i++) {
					        		asData2[i][0]=" ";
					        		asData2[i][1]=" ";
					        		asData2[i][2]=" ";
					        		asData2[i][3]=" ";
								}
								uScorePage--;
								visitServer();
								break;
							}
					} else if (abBtn[2].isVisible() && abBtn[2].release(fTempX, fTempY)) {
				            abBtn[0].hide();
							abBtn[2].hide();
							sRankline.hide();
							switch(uDataType) 
							{
							case 2:
								for (int i = 0; i < 10; i++) {
					        		asData1[i][0]=" ";
					        		asData1[i][1]=" ";
					        		asData1[i][2]=" ";
					        		asData1[i][3]=" ";
								}
								uHonorPage++;
								visitServer();
								break;
							case 3:
								for (int i = 0; i < 10; i++) {
					        		asData2[i][0]=" ";
					        		asData2[i][1]=" ";
					        		asData2[i][2]=" ";
					        		asData2[i][3]=" ";
								}
								uScorePage++;
								visitServer();
								break;
							}
					}
					for(int i=0;i<4;i++){
						if (abPkBtn[i].isVisible() && abPkBtn[i].release(fTempX, fTempY)) {
							// Saves the challenged player's id and truncated score for the game,
							// then runs the PK post (task 4). `onDraw` fades out to `GamePlay`
							// once it finishes.
							MenuUi.mySaveFile.updateData("uPKMid", asRoomMid[i]);
							MenuUi.mySaveFile.updateData("uPKScore", (int)Float.parseFloat(asData[i][1]));
							uDataType = 4;
				            MenuUi.bPK = true;
				            visitServer();
						}
							
				    }

	    		break;
	    		}
			}	
	    		    	
	    	return true;
	    }
	    
	    
	 }
	
	public void loadSfxSource() {
		sfSfxManager = new SfxManager(context);
	}
	
public void loadMusicSource() {
		
	}
	
	
	 @Override
     public void onConfigurationChanged(Configuration newConfig) {
     
		 super.onConfigurationChanged(newConfig);

		 if (this.getResources().getConfiguration().orientation
				 == Configuration.ORIENTATION_LANDSCAPE) {

		}
		 else if (this.getResources().getConfiguration().orientation
				 == Configuration.ORIENTATION_PORTRAIT) {

		}
     }
	 
	 @Override
	 protected void onResume() {
		 super.onResume();
 		 bWebOpen = false;
    	 // `MenuUi.bFinished` closes this screen on return as well.
    	 if(MenuUi.bFinished){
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
	
	    /**
	     * Swallows D-pad keys. Back starts the fade to `MenuUi` only when idle, and is ignored
	     * while loading or fading; back and menu return false before `super.onKeyDown` is reached.
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent msg)
	    {
	    	boolean bConsume = false;
	    	switch(keyCode)
	        {
	        case KeyEvent.KEYCODE_DPAD_CENTER:
		    	bConsume = true;	        	
	            break;
	        case KeyEvent.KEYCODE_DPAD_UP:
	    		bConsume = true;
	        	break;
	        case KeyEvent.KEYCODE_DPAD_DOWN:
	    		bConsume = true;
	            break;
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	    		bConsume = true;
	            break;
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	    		bConsume = true;
	        	break;
	        case KeyEvent.KEYCODE_BACK:
	        	if (nVisitServerBegin == 0 && uFadeing == 0 && !bDestory) {
	        		Log.i("bace!!","BACK!!!!!");
	        		bDestory = true;
	            	uFadeing = 1;
	            	
				}
	        	return false;
	        case KeyEvent.KEYCODE_MENU:
	    		
	        	return false;
	        }
	        if(bConsume)return bConsume;
	        return super.onKeyDown(keyCode, msg);
	    }
	    
	    /**
	     * Dialogs by id: 0 connection failure, 1 unknown user, 2 PK won, 3 PK lost, 4 intro, 5 new
	     * month. None can be dismissed without a button.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null; 
	        switch(id) { 
	        case 0: 
	           dialog = new AlertDialog.Builder(GameRank.this) 
	               .setIcon(R.drawable.prop04) 
	               .setTitle(R.string.alert_dialog_two_buttons_msg) 
	               .setCancelable(false)
	               .setPositiveButton(R.string.rank_try_word, new DialogInterface.OnClickListener() { 
	                   public void onClick(DialogInterface dialog, int whichButton) {
	                	   // Retrying resets the retry count, so the full three retries are
	                	   // available again.
	                	   uPostTimes = 0;
	                	   visitServer();
	                   } 
	               }) 
	               .setNegativeButton(R.string.rank_quit_word, new DialogInterface.OnClickListener() { 
	                   public void onClick(DialogInterface dialog, int whichButton) { 
	                	   // Quitting fades out with `bEnterGame` unset, so the screen returns to
	                	   // `MenuUi`.
	                	   bDestory = true;
                		   uFadeing = 1;
                		   uServerTimeCount = 0;
	                   } 
	               }) 
	              .create(); 
	           break; 
	        case 1: 
	           dialog = new AlertDialog.Builder(GameRank.this) 
	           .setIcon(R.drawable.prop04) 
	           .setTitle(R.string.user_not_exit_word) 
	           .setMessage(R.string.user_not_exit_command) 
	           .setCancelable(false)
               .setPositiveButton(R.string.playgame_word, new DialogInterface.OnClickListener() { 
                   public void onClick(DialogInterface dialog, int whichButton) { 
                	   // An unknown user is sent into `GamePlay` through the fade-out.
                	   bDestory = true;
                	   bEnterGame = true;
                	   uFadeing = 1;
                   } 
               }) 
              .create(); 
	           break;
	        case 2: 
	            dialog= new AlertDialog.Builder(GameRank.this) 
	            .setIcon(R.drawable.gezi0003) 
	            .setTitle(R.string.congratulate_word) 
	            .setMessage(R.string.congratulate_common) 
	            .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                     
                    } 
                }) 
               .create(); 
	           break;
	        case 3: 
	             dialog = new AlertDialog.Builder(GameRank.this) 
	             .setIcon(R.drawable.gezi0003) 
	             .setTitle(R.string.pkfail_word) 
	             .setMessage(R.string.pkfail_common) 
	             .setCancelable(false)
                 .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() { 
                     public void onClick(DialogInterface dialog, int whichButton) { 
                      
                     } 
                 }) 
                .create(); 
	             break;
	       case 4: 
	             dialog = new AlertDialog.Builder(GameRank.this) 
	             .setIcon(R.drawable.prop01) 
	             .setTitle(R.string.intro_title) 
	             .setMessage(R.string.intro_word4) 
	             .setCancelable(false)
                 .setPositiveButton(R.string.confirmation_ok, new DialogInterface.OnClickListener() { 
                     public void onClick(DialogInterface dialog, int whichButton) { 
                    	 // Starts the startup load that `judgeFadeOut` skipped to show this intro.
                    	 uDataType = 0;
                 		visitServer();
                     } 
                 }) 
                .create(); 
	             break;
	       case 5: 
	             dialog = new AlertDialog.Builder(GameRank.this) 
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
	        } 
	        return dialog; 
	    }
	    
	    
	 /**
	  * Drops the sprites and button managers so the `lm` check in `onDraw` stops all further
	  * painting; called only as the screen is about to finish.
	  */
	 public void releaseResource() {
		 lm =null;
		 bm = null;
		 sData = null;
		 sfSfxManager = null;
		 sBg = null;
		 for(int i=0;i<4;i++){
			 abTypeBtn[i] = null;
		 }
		 for(int i=0;i<3;i++){
			 abBtn[i] = null;
		 }
		 for(int i=0;i<4;i++){
			 abPkBtn[i] = null;
		 }
		 sDate = null;
		 sRankline = null;
		 sLoadingTurn = null;
		 sFadeOut = null;
		 sLoadingWord = null;
	 	}
}
