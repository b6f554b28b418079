/*
 * Runs one round of a tilt-balance game as an Activity whose inner View, GameRun, builds every
 * sprite in its constructor, then both advances and paints the game in onDraw, calling
 * invalidate() at the end of each pass to get the next frame. onSensorChanged stores an
 * orientation reading, judgeSensor turns it into fRotation, and onDraw folds that together with
 * the torque of birds sitting in the 23 aBall seats and any wind gust into fCurrentRotation, the
 * angle sUp is drawn at. Birds, props, wind and distance are separate per-frame steps that share
 * the activity's fields; onDraw calls them in a fixed order and only while nGameStart is 1 and
 * nothing is paused or slipping. A tilt reaching ±50 saves the distance, plays the fall in
 * slipping() and opens GameLose, while a fade-out opens MenuUi instead. The static bPause,
 * bDestroy and uFadeing flags, the save file in MenuUi and the lifecycle callbacks together decide
 * when play halts and when MenuList is shown.
 */
package fenvozo.wanzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import fenvozo.wanzi.engine.ButtonManager;
import fenvozo.wanzi.engine.CollideManager;
import fenvozo.wanzi.engine.LayerManager;
import fenvozo.wanzi.engine.PicButton;
import fenvozo.wanzi.engine.SfxManager;
import fenvozo.wanzi.engine.Sprite;

import java.util.Random;

/**
 * Keeps all round state in instance fields that the step methods and the inner GameRun view read
 * and write directly; only the pause and fade flags are static.
 */
public class GamePlay extends Activity {

	/**
	 * Static, so they outlive one instance. bPause halts every per-frame step in onDraw. onResume
	 * copies bDestroy into bPause and, when bDestroy is set, clears it and sets uFadeing to 1 so
	 * judgeFadeOut fades out to MenuUi. uFadeing is -1 while fading in, 0 during play (touch and
	 * the back key act only then) and 1 while fading out.
	 */
	static boolean bDestroy = false, bPause = false;
	static int uFadeing = -1;
	Context context = this;
	CollideManager cmCollideManager = new CollideManager();
	LayerManager lm = new LayerManager();
	ButtonManager bm = new ButtonManager();
	PicButton bStartOk, bMenu, bPurchase;
	BallPosition bpBallPosition = new BallPosition();
	GameRun grGameRun;
	Vibrator vibrator;
	private SensorManager mSensorManager;
	/**
	 * Only index 1 is written, by onSensorChanged, and only index 1 is read, by judgeSensor.
	 */
	public float[] mOrientationValues = new float[3];
	Sprite sChallengeWord, sLoadingTurn, sLoadingWord, sBg, sUp, sDown, sLine,
			sProp, sPropIcon, sPropBg, sScoreBar, sGetIt, sKo, sWindIcon,
			sBadPropIcon, sAddspeedIcon, sFlash, sWinWord, sGetWord, sBeginPlace,
			sReadyWord, sFadeOut, sPurchase;
	/**
	 * asBird is a pool of 16 descending or rising birds, parked at y 1000 when idle; asBird2 holds
	 * the birds the small whistle knocks down. aBall holds the 23 seats on sUp, placed from
	 * BallPosition tables by updateHitBallPos. The score arrays have 7 sprites, but only indices 1
	 * to 6 ever receive digit frames.
	 */
	Sprite asBird[] = new Sprite[16], asBird2[] = new Sprite[16],
			aBall[] = new Sprite[23], asScoreNum[] = new Sprite[7],
			asHighScoreNum[] = new Sprite[7], asWindNum[] = new Sprite[2],
			asRemindNum[] = new Sprite[5];
	int uFeatherNum = 5;
	Sprite asFeather[] = new Sprite[uFeatherNum];
	SpriteData sData = new SpriteData();
	MapData mdMapData = new MapData();
	SfxManager sfSfxManager;
	public Random rd1 = new Random();
	/**
	 * fRotation is the sensor input clamped to ±50 by judgeSensor; fBirdAddRotation is the torque
	 * summed from occupied seats on each frame.
	 */
	float fRotation = 0, fBirdAddRotation = 0, fWindAddRotation = 0;
	/**
	 * aBirdMark[i] is true while a landed bird sits on seat i; it drives the torque sum in onDraw
	 * and decides which seats the whistles clear.
	 */
	boolean aBirdMark[] = new boolean[23], bSlipping, bPropMove, bPropMoving,
			bPropTurning, bForbidWind, bBigShoes, bSmallShoes, bBalanceMan,
			bBigWhistle, bSmallWhistle, bFail, bReversal, bStopMove,
			bBadPorpChange, bExiting, bKoFlash;
	/**
	 * fCurrentRotation is the tilt in degrees, and reaching -50 or 50 ends the run. fCalibrateStep
	 * is added to every orientation reading. fBadPropAlpha fades the bad-prop icon from 255 by
	 * 2.55 per frame, reaching 0 after 100 frames, the same span the bad effects last.
	 */
	float fCurrentRotation = 0, fCalibrateStep = 0, fBadPropAlpha = 255;
	float fAddSpeed = 10;
	int uCloudSpeed = 6, uHitDirection = 0, uBirdSpeed = 5, uFlyTimeCount = 0,
			uHeadChangeTimeCount = 0;
	/**
	 * auFlyMode per pool bird: 0 idle or parked, 1 descending, -1 rising. nGameStart is 0 while
	 * waiting for the start button, -1 during the intro animation and 1 in play. nWinding is 0
	 * when calm, otherwise the gust direction -1 or 1. nPropMoveDirection is 0 when no prop is
	 * out, 1 while it descends, -1 while it rises. nRemindNumCount is -1 while the distance banner
	 * is hidden, otherwise the number of frames it has been shown.
	 */
	int auFlyMode[] = new int[16], uCreatBirdTimeCount = 0, uBirdMaxNum = 16,
			uCurrentBirdID = 0, uPassedPosition = 0, uPositionCount = 0,
			uWindTimeCount = 0, uWindTimeCount2 = 0, nGameStart = 0, uSlipRotation = 0,
			uSlipXstep = 0, uSlipYstep = 0, uSlipDirection = 0, nWinding = 0,
			uPropTimeCount = 0, uPropId = 0, uPropDelayTime = 0,
			nPropMoveDirection = 0, uPos = 0, uPropXSpeed = 0,
			uPropYSpeed = 0, uPropTurnCount = 0, uShoesTime = 0,
			uBalanceTimeCount = 0, uOnlineBirdId = 0, uStartGameTimeCount = 0,
			uReversalTimeCount = 0, uStopMoveTimeCount = 0, uBadPropTimeCount = 0,
			uBadPropPosX = 0, uStandBirdNum = 0, uHighScore = 0, uKoTimeCount = 0,
			uPropCurrentPos = 0, nRemindNumCount = -1, FadeOutCount = 0;
	/**
	 * Gust strength, from 1 to 10 as creatWind picks it.
	 */
	float fWindLevel = 0;

	/**
	 * Set by the first hit of a frame, so uHitDirection holds only one impulse until onDraw
	 * applies and clears it.
	 */
	boolean bTouchRefelect = false;

	/**
	 * The View is built before the sensor listener is registered and before setContentView,
	 * because GameRun's constructor runs initGame and creates every sprite. Android requires
	 * requestWindowFeature to come before setContentView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		grGameRun = new GameRun();
		grGameRun.setKeepScreenOn(true);
		// Of the three sensor ids registered, onSensorChanged acts only on id 1, which is
		// SensorManager.SENSOR_ORIENTATION in this older listener API.
		mSensorManager.registerListener(grGameRun, SensorManager.SENSOR_ORIENTATION
				| SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_MAGNETIC_FIELD);
		setContentView(grGameRun);
		PicButton.InitSfxSound(context);
		loadSfxSource();
	}

	/**
	 * Counts frames only while no prop is out. After uTimeStep of them (120 from onDraw) it
	 * launches sProp from y -45 at x 90 or 360. Actions 0 and 1 are the good and the bad prop.
	 * uPos comes from nextInt(2) until the distance passes 2000, so cases 2 and 3, the bad prop,
	 * appear only after that. uPropCurrentPos keeps the spawn x so moveScreen can add the tilt
	 * offset to it while the prop hangs.
	 */
	public void creatProp(int uTimeStep) {
		if (nPropMoveDirection == 0) {
			uPropTimeCount++;
			if (uPropTimeCount >= uTimeStep) {
				uPropTimeCount = 0;
				bPropMove = true;
				if (uPassedPosition > 2000) {
					uPos = rd1.nextInt(4);
				} else {
					uPos = rd1.nextInt(2);
				}
				switch (uPos) {
				case 0:
					sProp.changeAction(0);
					sProp.setX(90);
					uPropCurrentPos = sProp.getX();
					sProp.setY(-45);
					nPropMoveDirection = 1;
					break;
				case 1:
					sProp.changeAction(0);
					sProp.setX(360);
					uPropCurrentPos = sProp.getX();
					sProp.setY(-45);
					nPropMoveDirection = 1;
					break;
				case 2:
					sProp.changeAction(1);
					sProp.setX(90);
					uPropCurrentPos = sProp.getX();
					sProp.setY(-45);
					nPropMoveDirection = 1;
					break;
				case 3:
					sProp.changeAction(1);
					sProp.setX(360);
					uPropCurrentPos = sProp.getX();
					sProp.setY(-45);
					nPropMoveDirection = 1;
					break;
				}
			}
		}
	}

	/**
	 * Moves the launched prop 5 px per frame in nPropMoveDirection and stops it at a depth: y 100
	 * for the good prop, uMaxY for the bad one. uMaxY grows one pixel per 1000 of distance from
	 * 100 up to 150, so distance 3200 gives 103. uPropDelayTime counts every active frame, so with
	 * onDraw's 130 the prop turns back after 230 frames and is reset to idle once it rises to y
	 * -45. It stays frozen while a prop flies to an icon or the icon spins.
	 */
	public void moveProp(int uTimeStep) {
		int uSpeed = 5;
		int uMaxY = uPassedPosition / 1000 + 100;
		if (uMaxY >= 150) {
			uMaxY = 150;
		}
		if (bPropMoving == false && bPropTurning == false
				&& nPropMoveDirection != 0 && bPropMove == true) {
			uPropDelayTime++;
			sProp.setAddY(nPropMoveDirection * uSpeed);
			if (nPropMoveDirection == 1) {
				if (sProp.getActionID() == 0 && sProp.getY() >= 100) {
					sProp.setY(100);
				} else if (sProp.getActionID() == 1 && sProp.getY() >= uMaxY) {
					sProp.setY(uMaxY);
				}
				if (uPropDelayTime >= uTimeStep + 100) {
					nPropMoveDirection = -1;
				}
			} else if (nPropMoveDirection == -1 && sProp.getY() <= -45) {
				sProp.setY(-45);
				nPropMoveDirection = 0;
				uPropDelayTime = 0;
				bPropMove = false;
			}
		}
	}

	public void judgeProp() {
		int uSpeed = 20, uSpeed2 = 3;
		// Only seats 9 to 11 and 20 to 22 can catch the prop, and only while their action is below
		// 2, so a seat whose bird is taking off does not catch it.
		if (bPropMoving == false
				&& bPropTurning == false
				&& ( cmCollideManager.judgeCollide(sProp, aBall[9])
						&& aBall[9].getActionID() < 2
						|| cmCollideManager.judgeCollide(sProp, aBall[10])
						&& aBall[10].getActionID() < 2
						|| cmCollideManager.judgeCollide(sProp, aBall[11])
						&& aBall[11].getActionID() < 2
						|| cmCollideManager.judgeCollide(sProp, aBall[20])
						&& aBall[20].getActionID() < 2
						|| cmCollideManager.judgeCollide(sProp, aBall[21])
						&& aBall[21].getActionID() < 2 || cmCollideManager
						.judgeCollide(sProp, aBall[22])
						&& aBall[22].getActionID() < 2)) {
			// A good prop gets a straight path to sPropIcon at 20 px per frame across, with a
			// vertical step of slope times that in int division. Example: prop at (90, 100) and
			// icon at (400, 20) give an x step of 20 and a y step of -|20 × -80 / 310| = -5.
			if (sProp.getActionID() == 0) {
				sfSfxManager.play(2, 0);
				if (sProp.getX() < sPropIcon.getX()) {
					uPropXSpeed = uSpeed;
				} else if (sProp.getX() > sPropIcon.getX()) {
					uPropXSpeed = -uSpeed;
				}
				if (sProp.getY() < sPropIcon.getY()) {
					uPropYSpeed = Math.abs(uPropXSpeed
							* (sPropIcon.getY() - sProp.getY())
							/ (sPropIcon.getX() - sProp.getX()));
				} else if (sProp.getY() > sPropIcon.getY()) {
					uPropYSpeed = -Math.abs(uPropXSpeed
							* (sPropIcon.getY() - sProp.getY())
							/ (sPropIcon.getX() - sProp.getX()));
				}
				bPropMoving = true;
			} else {
				// A bad prop plays sound 7, switches to action 2 and takes frame 9, or 8 or 9 at
				// random past distance 5000. The first time each frame is caught, a save-file key
				// is set and a paused intro dialog opens (dialog 2 for frame 8, dialog 1 for frame
				// 9). The prop then heads for sBadPropIcon at 3 px per frame, aiming 40 px below
				// the icon's y.
				sfSfxManager.play(7, 0);
				bBadPorpChange = true;
				sProp.changeAction(2);
				if (uPassedPosition > 5000) {
					sProp.setFrame(rd1.nextInt(2) + 8);
				} else {
					sProp.setFrame(9);
				}
				if (sProp.getFrameID() == 8
						&& MenuUi.mySaveFile.getData("intro6", 0) == 0) {
					MenuUi.mySaveFile.updateData("intro6", 1);
					bPause = true;
					showDialog(2);
				} else if (sProp.getFrameID() == 9
						&& MenuUi.mySaveFile.getData("intro5", 0) == 0) {
					MenuUi.mySaveFile.updateData("intro5", 1);
					bPause = true;
					showDialog(1);
				}
				if (sProp.getX() < sBadPropIcon.getX()) {
					uPropXSpeed = uSpeed2;
				} else if (sProp.getX() > sBadPropIcon.getX()) {
					uPropXSpeed = -uSpeed2;
				}
				uPropYSpeed = uPropXSpeed
						* (sBadPropIcon.getY() + 40 - sProp.getY())
						/ (sBadPropIcon.getX() - sProp.getX());
				bPropMoving = true;
			}
		}
	}

	/**
	 * While bBadPorpChange is set, recomputes from the prop's current position the same path to
	 * sBadPropIcon that judgeProp gives a caught bad prop.
	 */
	public void badPropEffect() {
		int uSpeed2 = 3;
		if (bBadPorpChange) {
			if (sProp.getX() < sBadPropIcon.getX()) {
				uPropXSpeed = uSpeed2;
			} else if (sProp.getX() > sBadPropIcon.getX()) {
				uPropXSpeed = -uSpeed2;
			}
			uPropYSpeed = uPropXSpeed
					* (sBadPropIcon.getY() + 40 - sProp.getY())
					/ (sBadPropIcon.getX() - sProp.getX());
			bPropMoving = true;
		}
	}

	/**
	 * Moves a flying prop by its stored velocity each frame and checks whether it has arrived. The
	 * good prop arrives when it is within 20 px on both axes, the bad one when it is within 5 px
	 * on either axis. On arrival sProp is parked at y 1000, off screen, and the matching icon is
	 * shown.
	 */
	public void slipProp() {
		if (bPropMoving) {
			sProp.setAddX(uPropXSpeed);
			sProp.setAddY(uPropYSpeed);
			if (sProp.getActionID() == 0) {
				if (Math.abs(sProp.getX() - sPropIcon.getX()) <= 20
						&& Math.abs(sProp.getY() - sPropIcon.getY()) <= 20) {
					sProp.setY(1000);
					bPropMoving = false;
					// The very first catch opens dialog 0 with play paused, and the dialog's
					// buttons start the spin; later catches start the spin at once. PropTurn
					// decides where the spin stops.
					if (MenuUi.mySaveFile.getData("intro1", 0) == 0) {
						bPause = true;
						MenuUi.mySaveFile.updateData("intro1", 1);
						sPropIcon.show();
						showDialog(0);
					} else {
						bPropTurning = true;
						sPropIcon.changeAction(sProp.getActionID());
						sPropIcon.show();
						sPropIcon.play();
					}
				}
			} else if (sProp.getActionID() == 2) {
				if (Math.abs(sProp.getX() - sBadPropIcon.getX()) <= 5
						|| Math.abs(sProp.getY() - sBadPropIcon.getY()) <= 5) {
					sProp.setY(1000);
					bPropMoving = false;
					bPropTurning = true;
					sBadPropIcon.show();
					fBadPropAlpha = 255;
					// Past distance 5000 the icon frame follows the prop frame, so prop frame 8
					// gives icon 0 and frame 9 gives icon 1; before that it is always 1. Frame 0
					// reverses the sensor for 100 frames. Frame 1 freezes the distance for 100
					// frames and ends any shoes effect, restoring the speeds countPosition sets
					// when shoes expire.
					if (uPassedPosition > 5000) {
						sBadPropIcon.setFrame(sProp.getFrameID() - 8);
					} else {
						sBadPropIcon.setFrame(1);
					}
					if (sBadPropIcon.getFrameID() == 0) {
						bReversal = true;
					} else if (sBadPropIcon.getFrameID() == 1) {
						bStopMove = true;
						sLine.stop();
						sDown.changeSpeed(2);
						sLine.changeSpeed(7);
						bBigShoes = false;
						bSmallShoes = false;
					}
				}
			}
		}
	}

	/**
	 * Lets the icon spin for uCount plus 0 to 9 frames (30 to 39 from onDraw), then stops it;
	 * useProp applies the effect of the frame it stops on. The prop counters are cleared so
	 * creatProp waits a full interval before the next prop.
	 */
	public void PropTurn(int uCount) {
		if (bPropTurning) {
			uPropTurnCount++;
			if (uPropTurnCount >= uCount + rd1.nextInt(10)) {
				sPropIcon.stop();
				uPropTurnCount = 0;
				nPropMoveDirection = 0;
				uPropDelayTime = 0;
				uPropTimeCount = 0;
				bPropTurning = false;
			}
		}
	}

	/**
	 * Applies the effect named by the stopped icon's frame when the player taps it. Frame 0
	 * suppresses the current gust, and onDraw clears the wind state on the next unpaused frame.
	 * Frames 1 and 2 double the distance rate in countPosition for 200 or 100 counts. Frame 3
	 * holds the tilt at ±1 for 100 frames in onDraw. Frames 4 and 5 knock birds down.
	 */
	public void useProp() {
		int[][] auTempPos;
		switch (sPropIcon.getFrameID()) {
		case 0:
			sfSfxManager.play(9, 0);
			bForbidWind = true;
			sWindIcon.hide();
			// Frame 10 is the frame initGame gives both wind digits before any gust.
			asWindNum[0].setFrame(10);
			asWindNum[1].setFrame(10);
			break;

		case 1:
			uShoesTime = 0;
			sfSfxManager.play(9, 0);
			bBigShoes = true;
			sDown.changeSpeed(0);
			sLine.changeSpeed(5);
			break;

		case 2:
			uShoesTime = 0;
			sfSfxManager.play(9, 0);
			bSmallShoes = true;
			sDown.changeSpeed(0);
			sLine.changeSpeed(5);
			break;

		case 3:
			sfSfxManager.play(9, 0);
			bBalanceMan = true;
			break;

		// The big whistle clears every bird. Pool birds in play are moved off to x 5000 and their
		// positions kept, seats with a departing bird are reset, and birdFallDown then animates a
		// falling asBird at each kept or occupied position.
		case 4:
			if (MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1) {
				MenuUi.vibrator.vibrate(120);
			}
			sfSfxManager.play(5, 0);
			bBigWhistle = true;
			sFlash.setFrame(1);
			sFlash.setX(20);
			sFlash.setY(0);
			sFlash.show();

			// auTempPos needs at most 16 pool birds plus 23 seats, 39 rows, so 40 rows hold them
			// all. uStandBirdNum is reset because no bird stays seated.
			int uMax = 0;
			auTempPos = new int[40][2];
			uStandBirdNum = 0;
			for (int k = 0; k < 16; k++) {
				if (asBird[k].getActionID() == 0
						&& asBird[k].getY() >= -84 && asBird[k].getY() <= 500) {
					auTempPos[uMax][0] = asBird[k].getX();
					auTempPos[uMax][1] = asBird[k].getY();
					asBird[k].setX(5000);
					uMax++;
				}
			}

			// A ball whose bird is taking off and still marked is seated once, by the loop after this.
			for (int i = 0; i < 23; i++) {
				if (aBall[i].getActionID() == 2 && !aBirdMark[i]) {
					auTempPos[uMax][0] = aBall[i].getX();
					auTempPos[uMax][1] = aBall[i].getY();
					aBall[i].changeAction(0);
					uMax++;
				}
			}
			// Occupied seats are cleared and get a falling bird first, then the kept positions do.
			// Both loops stop once all 16 pool birds are used, and uOnlineBirdId ends as the count
			// that birdFallDown walks.
			for (int i = 0; i < 23 && uOnlineBirdId < asBird.length; i++) {
				if (aBirdMark[i]) {
					asBird[uOnlineBirdId].changeAction(2);
					asBird[uOnlineBirdId].setX(aBall[i].getX());
					asBird[uOnlineBirdId].setY(aBall[i].getY());
					auFlyMode[uOnlineBirdId] = 0;
					aBall[i].changeAction(0);
					aBall[i].setBlock(4, 10, 4, 0);
					aBirdMark[i] = false;
					uOnlineBirdId++;
				}
			}
			for (int i = 0; i < uMax && uOnlineBirdId < asBird.length; i++) {
				asBird[uOnlineBirdId].changeAction(2);
				asBird[uOnlineBirdId].setX(auTempPos[i][0]);
				asBird[uOnlineBirdId].setY(auTempPos[i][1]);
				auFlyMode[uOnlineBirdId] = 0;
				uOnlineBirdId++;
			}

			break;

		// The small whistle clears only occupied seats and animates them with the separate asBird2
		// array, so pool birds keep flying; onDraw draws asBird2 only while bSmallWhistle is set.
		case 5:
			if (MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1) {
				MenuUi.vibrator.vibrate(60);
			}
			sfSfxManager.play(5, 0);
			bSmallWhistle = true;
			sFlash.setFrame(0);
			sFlash.setX(24);
			sFlash.setY(1);
			sFlash.show();

			uStandBirdNum = 0;
			uOnlineBirdId = 0;
			for (int i = 0; i < 23; i++) {
				if (aBirdMark[i]) {
					asBird2[uOnlineBirdId].changeAction(2);
					asBird2[uOnlineBirdId].setX(aBall[i].getX());
					asBird2[uOnlineBirdId].setY(aBall[i].getY());
					aBall[i].changeAction(0);
					aBall[i].setBlock(4, 10, 4, 0);
					aBirdMark[i] = false;
					uOnlineBirdId++;
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Adds 4 to the distance every uTimeStep frames. onDraw passes 2, so the distance grows by 2
	 * per frame on average, and shoes halve the step to 1, giving 4 per frame. Nothing happens
	 * while a bad prop has stopped movement, and the shoes timers pause as well.
	 */
	public void countPosition(int uTimeStep) {
		if (!bStopMove) {
			if (bBigShoes) {
				uTimeStep = uTimeStep / 2;
				uShoesTime++;
				if (uShoesTime >= 200) {
					sDown.changeSpeed(2);
					sLine.changeSpeed(7);
					bBigShoes = false;
					uShoesTime = 0;
				}
			} else if (bSmallShoes) {
				uTimeStep = uTimeStep / 2;
				uShoesTime++;
				if (uShoesTime >= 100) {
					sDown.changeSpeed(2);
					sLine.changeSpeed(7);
					bSmallShoes = false;
					uShoesTime = 0;
				}
			}
			uPositionCount++;
			if (uPositionCount >= uTimeStep) {
				uPositionCount = 0;
				uPassedPosition += 4;
				// With MenuUi.bPK set, passing uHighScore shows the markers and plays sound 8
				// once. After that each count toggles sKo through koFlash until uKoTimeCount
				// reaches 11.
				if (MenuUi.bPK && uKoTimeCount < 11 && uPassedPosition > uHighScore) {
					if (sGetIt.isVisible() == false) {
						sfSfxManager.play(8, 0);
						sGetIt.show();
						sKo.show();
						if (MenuUi.bPK) {
							sWinWord.show();
						}
					}
					koFlash();
				}
				// These checks can fire because the distance always moves in steps of 4 and both
				// 320 and 1000 are multiples of 4. The pattern fires at 320, 640 and so on; the
				// banner at 1000, 2000 and so on.
				if (uPassedPosition % 320 == 0
						&& MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1) {
					long[] pattern = { 0, 18, 300, 18, 680, 18, 300, 18,
							680, 18, 300, 18};
					MenuUi.vibrator.vibrate(pattern, -1);
				}
				if (uPassedPosition % 1000 == 0) {
					nRemindNumCount = 0;
					updateRemindNum(uPassedPosition);
				}
				// The purchase prompt is built once, at distance 200 or more, and only when the
				// save file counts more than 10 plays. sPurchase then stays non-null, so this
				// branch does not repeat.
				if (sPurchase == null && uPassedPosition>=200 
						&& MenuUi.mySaveFile.getData("playtimes", 0) > 10) {
					sPurchase = new Sprite(context, R.drawable.tishi01, 1,
							130, 88, 5, sData.sBg);
					bPurchase = new PicButton(context, R.drawable.tishi_b01,
							2, 159, 166, 0);
					bPurchase.setBlock(0, -10, 10, -20);
					bm.append(bPurchase);
				}
				updatePositionNum();
			}
		}
	}

	public void koFlash() {
		uKoTimeCount++;
		if (sKo.isVisible()) {
			sKo.hide();
		} else {
			sKo.show();
		}

	}

	/**
	 * Starts and ends wind gusts. While calm, a gust begins once uWindTimeCount reaches uTimeStep
	 * plus a random 0 to 99 (300 to 399 from onDraw), and the random part is drawn again on every
	 * frame.
	 */
	public void creatWind(int uTimeStep) {
		int uTempWindLevel = 0;
		uWindTimeCount++;
		if (nWinding == 0 && uWindTimeCount >= uTimeStep + rd1.nextInt(100)) {
			uWindTimeCount2 = uWindTimeCount;
			nWinding = rd1.nextInt(2);
			sWindIcon.setFrame(nWinding);
			sWindIcon.show();
			// The top level rises one per 1000 of distance up to 10. Past 10000 the floor
			// uBasicLevel rises one per further 1000 up to 7, so the range never narrows below
			// three values. Example: distance 3500 gives levels 1 to 4, and distance 15000 gives
			// nextInt(5) + 6, levels 6 to 10.
			if (uPassedPosition > 9000) {
				uTempWindLevel = 10;
			} else if (uPassedPosition > 8000) {
				uTempWindLevel = 9;
			} else if (uPassedPosition > 7000) {
				uTempWindLevel = 8;
			} else if (uPassedPosition > 6000) {
				uTempWindLevel = 7;
			} else if (uPassedPosition > 5000) {
				uTempWindLevel = 6;
			} else if (uPassedPosition > 4000) {
				uTempWindLevel = 5;
			} else if (uPassedPosition > 3000) {
				uTempWindLevel = 4;
			} else if (uPassedPosition > 2000) {
				uTempWindLevel = 3;
			} else if (uPassedPosition > 1000) {
				uTempWindLevel = 2;
			} else {
				uTempWindLevel = 1;
			}
			int uBasicLevel = 0;
			if (uPassedPosition > 10000) {
				uBasicLevel = (uPassedPosition - 10000) / 1000;
				if (uBasicLevel > 7) {
					uBasicLevel = 7;
				}
			}
			Log.i("uTempWindLevel", "uTempWindLevel  = " + uTempWindLevel);
			Log.i("uBasicLevel", "uBasicLevel  = " + uBasicLevel);
			fWindLevel = rd1.nextInt(uTempWindLevel - uBasicLevel)
					+ 1 + uBasicLevel;
			asWindNum[0].setFrame((int) (fWindLevel / 10));
			asWindNum[1].setFrame((int) (fWindLevel % 10));
			// The icon already shows frame 0 or 1. A draw of 0 is then turned into direction -1,
			// so a gust always pushes one way or the other.
			if (nWinding == 0) {
				nWinding = -1;
			}
		} else if (uWindTimeCount2 != 0
				&& uWindTimeCount >= uWindTimeCount2 + 120
						+ rd1.nextInt(70)) {
			// The gust ends 120 to 189 frames after it began, and all wind counters return to
			// zero.
			uWindTimeCount = 0;
			uWindTimeCount2 = 0;
			nWinding = 0;
			sWindIcon.hide();
			asWindNum[0].setFrame(10);
			asWindNum[1].setFrame(10);
		}
	}

	/**
	 * Splits the distance into six decimal digits for asScoreNum 1 to 6; 12348 gives 0, 1, 2, 3,
	 * 4, 8. A distance of a million or more loses its top digit.
	 */
	public void updatePositionNum() {
		int hundredThousands, tenThousands, thousands, hundreds, tens, ones;
		hundredThousands = uPassedPosition / 100000;
		tenThousands = uPassedPosition % 100000 / 10000;
		thousands = uPassedPosition % 10000 / 1000;
		hundreds = uPassedPosition % 1000 / 100;
		tens = uPassedPosition % 100 / 10;
		ones = uPassedPosition % 10;

		asScoreNum[1].setFrame(hundredThousands);
		asScoreNum[2].setFrame(tenThousands);
		asScoreNum[3].setFrame(thousands);
		asScoreNum[4].setFrame(hundreds);
		asScoreNum[5].setFrame(tens);
		asScoreNum[6].setFrame(ones);
	}

	/**
	 * Same digit split as updatePositionNum, for the high score shown beside it.
	 */
	public void updateHighPositionNum(int uMaxScore) {
		int hundredThousands, tenThousands, thousands, hundreds, tens, ones;
		hundredThousands = uMaxScore / 100000;
		tenThousands = uMaxScore % 100000 / 10000;
		thousands = uMaxScore % 10000 / 1000;
		hundreds = uMaxScore % 1000 / 100;
		tens = uMaxScore % 100 / 10;
		ones = uMaxScore % 10;

		asHighScoreNum[1].setFrame(hundredThousands);
		asHighScoreNum[2].setFrame(tenThousands);
		asHighScoreNum[3].setFrame(thousands);
		asHighScoreNum[4].setFrame(hundreds);
		asHighScoreNum[5].setFrame(tens);
		asHighScoreNum[6].setFrame(ones);
	}

	/**
	 * Fills the five-digit banner shown at each 1000 of distance. The ten-thousands digit stays
	 * hidden, as initGame left it, until that digit is non-zero. Then it is shown at x 187 and the
	 * four lower digits move right by 24, from 187 to 259 up to 211 to 283.
	 */
	public void updateRemindNum(int uMaxScore) {
		int tenThousands, thousands, hundreds, tens, ones;
		tenThousands = uMaxScore % 100000 / 10000;
		thousands = uMaxScore % 10000 / 1000;
		hundreds = uMaxScore % 1000 / 100;
		tens = uMaxScore % 100 / 10;
		ones = uMaxScore % 10;
		asRemindNum[0].setFrame(tenThousands);
		asRemindNum[1].setFrame(thousands);
		asRemindNum[2].setFrame(hundreds);
		asRemindNum[3].setFrame(tens);
		asRemindNum[4].setFrame(ones);
		if (tenThousands != 0) {
			asRemindNum[0].show();
			asRemindNum[0].setX(187);
			asRemindNum[1].setX(211);
			asRemindNum[2].setX(235);
			asRemindNum[3].setX(259);
			asRemindNum[4].setX(283);
		}
	}

	/**
	 * Sends a wave of birds down while fewer than 16 are seated. The interval shrinks by one frame
	 * per 100 of distance, from uTimeStep (250 from onDraw) to a floor of 100 reached at distance
	 * 15000. A wave holds 1 up to uCreatNum birds, and uCreatNum grows from 1 to 5 with distance.
	 * The loop bound calls nextInt again on every pass, so the count is not fixed when the loop
	 * starts.
	 */
	public void creatBird(int uTimeStep) {
		int uPosition, uCreatNum = 0;
		if (uStandBirdNum < 16) {
			uCreatBirdTimeCount++;
			int uTempTimeStep = uTimeStep - uPassedPosition / 100;
			if (uTempTimeStep <= 100) {
				uTempTimeStep = 100;
			}
			if (uCreatBirdTimeCount >= uTempTimeStep) {
				if (uPassedPosition > 7000) {
					uCreatNum = 5;
				} else if (uPassedPosition > 6000) {
					uCreatNum = 4;
				} else if (uPassedPosition > 4000) {
					uCreatNum = 3;
				} else if (uPassedPosition > 2000) {
					uCreatNum = 2;
				} else {
					uCreatNum = 1;
				}
				for (int n = 0; n < rd1.nextInt(uCreatNum) + 1; n++) {
					// Birds drop at x 45 to 134 or 265 to 354, one side chosen at random.
					if (rd1.nextInt(2) == 0) {
						uPosition = rd1.nextInt(90) + 45;
					} else {
						uPosition = rd1.nextInt(90) + 265;
					}
					// Scans the pool round-robin for a bird that is idle and parked at y 1000.
					while (auFlyMode[uCurrentBirdID] != 0
							|| asBird[uCurrentBirdID].getY() != 1000) {
						uCurrentBirdID++;
						if (uCurrentBirdID > 15) {
							uCurrentBirdID = 0;
						}
					}
					asBird[uCurrentBirdID].changeAction(0);
					asBird[uCurrentBirdID].setFrame(rd1.nextInt(6));
					asBird[uCurrentBirdID].setX(uPosition);
					// Start heights are -75, -105, -135 or -165, all above the screen; birdFly
					// parks a bird only when its y is below -165.
					asBird[uCurrentBirdID].setY(rd1.nextInt(4) * (-30) - 75);
					auFlyMode[uCurrentBirdID] = 1;
					uCurrentBirdID++;
					if (uCurrentBirdID > 15) {
						uCurrentBirdID = 0;
					}
				}
				uCreatBirdTimeCount = 0;
			}
		}
	}

	/**
	 * Sends one seated bird away every uTimeStep minus distance/200 frames (300 at first, 250 at
	 * distance 10000). A random seat from 3 to 22 with action 1 switches to action 2 and gets a
	 * larger collision block. This is skipped while the small whistle runs. onDraw then plays the
	 * departure and frees the seat.
	 */
	public void flyAway(int uTimeStep) {
		int aTempCount = 0, aTempRadomId;
		int aTempID[] = new int[16];
		if (!bSmallWhistle) {
			uFlyTimeCount++;
			if (uFlyTimeCount >= uTimeStep - uPassedPosition / 200) {
				for (int i = 3; i < 23; i++) {
					if (aBall[i].getActionID() == 1) {
						aTempID[aTempCount] = i;
						aTempCount++;
					}
				}
				if (aTempCount > 0) {
					if (MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1) {
						MenuUi.vibrator.vibrate(15);
					}
					sfSfxManager.play(4, 0);
					aTempRadomId = rd1.nextInt(aTempCount);
					aBall[aTempID[aTempRadomId]].changeAction(2);
					aBall[aTempID[aTempRadomId]].setBlock(40, 60, 40, 0);
				}
				uFlyTimeCount = 0;
			}
		}
	}

	/**
	 * Every 100 minus 0 to 29 frames, flips one random occupied seat between frame f and frame 5 -
	 * f, so frames 2 and 3 swap.
	 */
	public void birdUpdateHead(int uTimeStep) {
		int aTempCount = 0, aTempRadomId;
		int aTempID[] = new int[23];
		if (bSmallWhistle == false) {
			uHeadChangeTimeCount++;
			if (uHeadChangeTimeCount >= uTimeStep - rd1.nextInt(30)) {
				for (int i = 3; i < 23; i++) {
					if (aBirdMark[i] == true && aBall[i].getActionID() == 1) {
						aTempID[aTempCount] = i;
						aTempCount++;
					}
				}
				if (aTempCount > 0) {
					aTempRadomId = rd1.nextInt(aTempCount);
					aBall[aTempID[aTempRadomId]].setFrame(5 - aBall[aTempID[aTempRadomId]].getFrameID());
				}
				uHeadChangeTimeCount = 0;
			}
		}
	}

	/**
	 * Lands descending birds. A bird in action 0 with y of 250 or less that touches a seat sits
	 * there only if the seat's frame is 0 and the seat is not 0 to 3 or 12 to 14; otherwise it
	 * turns and rises. A landing parks the pool bird at y 1000 and marks the seat. For the first
	 * hit of the frame it also stores an impulse of 8 for seats below 12 and -8 for the rest.
	 */
	public void judgeBird() {
		int uReduce = 8;
		for (int j = 0; j < uBirdMaxNum; j++) {
			if (auFlyMode[j] == 1 && asBird[j].getY() <= 250 && asBird[j].getActionID() == 0) {
				for (int i = 0; i < 23; i++) {
					if (cmCollideManager.judgeCollide(aBall[i], asBird[j])) {
						if (aBall[i].getFrameID() == 0 && i != 0 && i != 1
								&& i != 2 && i != 3 && i != 12 && i != 13
								&& i != 14) {
							if (MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1) {
								MenuUi.vibrator.vibrate(15);
							}
							uStandBirdNum++;
							aBall[i].changeAction(1);
							aBall[i].setBlock(40, 60, 40, 0);
							asBird[j].setY(1000);
							auFlyMode[j] = 0;
							aBirdMark[i] = true;
							if (bTouchRefelect == false) {
								bTouchRefelect = true;
								if (i < 12) {
									uHitDirection = uReduce;
								} else {
									uHitDirection = -uReduce;
								}
							}
						} else {
							auFlyMode[j] = -1;
						}

					}
				}
			}
		}
	}

	/**
	 * Moves pool birds. A descending bird starts at 5 px per frame and slows to 4, 3, 2 or 1 once
	 * its y passes fCurrentRotation plus 60, 80, 100 or 120, so with tilt 10 a bird at y 95 moves
	 * 3. At y 250 it turns to rise, at 7 slowing to 1 through the same bands. A bird whose y drops
	 * below -165 is parked at 1000 and made idle.
	 */
	public void birdFly() {
		for (int i = 0; i < uBirdMaxNum; i++) {
			if (auFlyMode[i] == 1) {
				uBirdSpeed = 5;
				if (asBird[i].getY() > fCurrentRotation + 60) {
					uBirdSpeed = 4;
				}
				if (asBird[i].getY() > fCurrentRotation + 80) {
					uBirdSpeed = 3;
				}
				if (asBird[i].getY() > fCurrentRotation + 100) {
					uBirdSpeed = 2;
				}
				if (asBird[i].getY() > fCurrentRotation + 120) {
					uBirdSpeed = 1;
				}
				asBird[i].setY(asBird[i].getY() + uBirdSpeed);
				if (asBird[i].getY() >= 250) {
					auFlyMode[i] = -1;
				}
			} else if (auFlyMode[i] == -1) {
				Log.i("up", "up!!!");
				uBirdSpeed = -7;
				if (asBird[i].getY() > fCurrentRotation + 60) {
					uBirdSpeed = -5;
				}
				if (asBird[i].getY() > fCurrentRotation + 80) {
					uBirdSpeed = -4;
				}
				if (asBird[i].getY() > fCurrentRotation + 100) {
					uBirdSpeed = -3;
				}
				if (asBird[i].getY() > fCurrentRotation + 120) {
					uBirdSpeed = -1;
				}
				asBird[i].setY(asBird[i].getY() + uBirdSpeed);
			}
			if (asBird[i].getY() < -165) {
				asBird[i].setY(1000);
				auFlyMode[i] = 0;
				Log.i("birdFly", "-165@#$%^&*()_#$%^&*()_#$%^&*()");
			}
		}
	}

	/**
	 * Animates the birds a whistle knocked down: each one's frames advance, and from action 5 it
	 * falls 10 px per frame. When the bird at index uOnlineBirdId - 1 passes y 900, every knocked
	 * bird is reset and parked, both whistle flags clear and uOnlineBirdId returns to 0. If no
	 * bird was knocked, the flags clear at once.
	 */
	public void birdFallDown() {
		if (bBigWhistle == true) {
			if (uOnlineBirdId == 0) {
				bSmallWhistle = false;
				bBigWhistle = false;
			}
			for (int i = 0; i < uOnlineBirdId; i++) {
				asBird[i].FrameProc(1);
				if (asBird[i].getActionID() == 5) {
					asBird[i].setAddY(10);
					if (asBird[i].getY() > 900) {
						asBird[i].changeAction(0);
						asBird[i].setY(1000);
						if (i == uOnlineBirdId - 1) {
							for (int j = 0; j < uOnlineBirdId; j++) {
								asBird[j].changeAction(0);
								asBird[j].setY(1000);
							}
							bSmallWhistle = false;
							bBigWhistle = false;
							uOnlineBirdId = 0;
						}

					}
				}
			}
		} else if (bSmallWhistle == true) {
			if (uOnlineBirdId == 0) {
				bSmallWhistle = false;
				bBigWhistle = false;
			}
			for (int i = 0; i < uOnlineBirdId; i++) {
				asBird2[i].FrameProc(1);
				if (asBird2[i].getActionID() == 5) {
					asBird2[i].setAddY(10);
					if (asBird2[i].getY() > 900) {
						asBird2[i].changeAction(0);
						asBird2[i].setY(1000);
						if (i == uOnlineBirdId - 1) {
							for (int j = 0; j < uOnlineBirdId; j++) {
								asBird2[j].changeAction(0);
								asBird2[j].setY(1000);
							}
							bSmallWhistle = false;
							bBigWhistle = false;
							uOnlineBirdId = 0;
						}

					}
				}
			}
		}
	}

	/**
	 * Plays the fall after the tilt reached ±50, in place of the normal scene. Both sprites drift
	 * sideways in uSlipDirection and downward with steps that grow each frame. Each frame they
	 * also turn 5 degrees further about a pivot near sDown, with sDown turning 1.6 times as fast.
	 */
	public void slipping(Canvas canvas) {
		sUp.setAddX((uSlipXstep) * uSlipDirection);
		sUp.setAddY(uSlipYstep);
		sDown.setAddX((uSlipXstep) * uSlipDirection);
		sDown.setAddY(uSlipYstep);
		uSlipRotation += 5 * uSlipDirection;
		canvas.save();
		canvas.rotate((float) (uSlipRotation * 1.6), sDown.getX() + 24,
				sDown.getY() + 96);
		sDown.paint(canvas);
		canvas.restore();
		canvas.save();
		canvas.rotate(uSlipRotation, sDown.getX() + 24, sDown.getY() + 96);
		sUp.paint(canvas);
		canvas.restore();
		// uSlipXstep is an int, so += 1.5 truncates: 0 becomes 1, then 2, adding 1 per frame,
		// while uSlipYstep grows by 2.
		uSlipXstep += 1.5;
		uSlipYstep += 2;
		// Once sDown reaches y 400, the HUD is painted once more over the fall. Then references
		// are dropped, the activity finishes and GameLose starts; bFail and bExiting stop onDraw's
		// game block and touch handling.
		if (sDown.getY() >= 400) {
			int i;
			bFail = true;
			sScoreBar.paint(canvas);
			if (MenuUi.bPK) {
				sChallengeWord.paint(canvas);
			}
			for (i = 0; i < 7; i++) {
				asScoreNum[i].paint(canvas);
				asHighScoreNum[i].paint(canvas);
			}
			if (sGetIt.isVisible()) {
				sGetIt.paint(canvas);
			}
			if (sKo.isVisible()) {
				sKo.paint(canvas);
			}
			if (sWinWord.isVisible()) {
				sWinWord.paint(canvas);
			}
			asWindNum[0].paint(canvas);
			asWindNum[1].paint(canvas);
			if (sWindIcon.isVisible()) {
				sWindIcon.paint(canvas);
			}
			if (sPropIcon.isVisible()) {
				if (bPause == false) {
					sPropIcon.FrameProc(1);
				}
				sPropIcon.paint(canvas);
			}
			if (sBadPropIcon.isVisible()) {
				sBadPropIcon.setAlpha((int)fBadPropAlpha);
				sBadPropIcon.paint(canvas);
			}
			releaseResource();
			grGameRun = null;
			System.gc();
			System.gc();
			finish();
			System.gc();
			System.gc();
			bExiting = true;
			Intent iGameLoseIntent = new Intent(context, GameLose.class);
			startActivity(iGameLoseIntent);
			System.gc();
			System.gc();
			System.gc();
		}
	}

	/**
	 * Shifts the scene by half the tilt: tilt 20 puts sBg at x -20 and sLine at x 245. sProp
	 * follows only while it is not flying to an icon, using the spawn x in uPropCurrentPos.
	 * Nothing moves during the fall.
	 */
	public void moveScreen() {
		if (!bSlipping) {
			sBg.setX((int) (fCurrentRotation / 2) - 30);
			sLine.setX((int) (fCurrentRotation / 2) + 235);
			sDown.setX((int) (fCurrentRotation / 2) + 205);
			sAddspeedIcon.setX((int) (fCurrentRotation / 2) + 202);
			sBadPropIcon.setX((int) (fCurrentRotation / 2) + 215);
			if (!bPropMoving) {
				sProp.setX((int) (fCurrentRotation / 2) + uPropCurrentPos);
			}
		}
	}

	/**
	 * Highlights the prop icon on touch down, but only once it has stopped spinning.
	 */
	public void touchRefelect(float fTempX, float fTempY) {
		if (sPropIcon.isVisible() && sPropIcon.isStop() && cmCollideManager.judgeTouch(fTempX, fTempY, sPropIcon)) {
			sPropBg.show();
		}
	}

	/**
	 * Handles a touch release in priority order. First comes the stopped prop icon, which is used.
	 * Next, while nGameStart is 0, the start button begins the intro. Last, the menu button
	 * pauses, stores whether a prop was flying and opens MenuList. The purchase button is checked
	 * separately and sets bPausing, so onResume reopens MenuList when play returns.
	 */
	public void releaseRefelect(float fTempX, float fTempY) {
		if (sPropIcon.isVisible() && sPropIcon.isStop() && cmCollideManager.judgeTouch(fTempX, fTempY, sPropIcon)) {
			sfSfxManager.play(1, 0);
			sPropIcon.hide();
			sPropBg.hide();
			useProp();
		} else if (nGameStart == 0 && bStartOk.release(fTempX, fTempY)) {
			nGameStart = -1;
			sReadyWord.setFrame(0);
			bStartOk.hide();
			sReadyWord.show();

		} else if (!bSlipping && bPause == false && bMenu.isVisible() 
				&& bMenu.release(fTempX, fTempY)) {
			bPause = true;
			if (bPropMoving) {
				MenuUi.mySaveFile.updateData("bPropMoving", 1);
			} else {
				MenuUi.mySaveFile.updateData("bPropMoving", 0);
			}
			Intent iMenuList = new Intent(context, MenuList.class);
			startActivity(iMenuList);
		}
		if(bPurchase != null 
				&& bPurchase.release(fTempX, fTempY)){
			bPause = true;
			MenuUi.mySaveFile.updateData("bPausing", 1);
			Uri uri = Uri.parse("market://search?q=pname:com.example.game");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Turns the stored reading into fRotation. The sign is flipped except during a reversal, the
	 * value is clamped to ±50, and a zero is replaced by -1 or 1 at random so the tilt always gets
	 * some push. A reading of -62 gives 50.
	 */
	public void judgeSensor() {
		int uLimitRotation = 50;
		if (bReversal) {
			fRotation = mOrientationValues[1];
		} else {
			fRotation = -mOrientationValues[1];
		}
		if (fRotation >= uLimitRotation) {
			fRotation = uLimitRotation;
		} else if (fRotation <= -uLimitRotation) {
			fRotation = -uLimitRotation;
		}
		if (fRotation == 0) {
			if (rd1.nextInt(2) == 0) {
				fRotation = -1;
			} else {
				fRotation = 1;
			}
		}
	}

	/**
	 * Places all 23 seats from the BallPosition tables, indexed by the tilt cut to an int.
	 * aBallPosition serves a tilt of 0 or more, aBallPosition2 (by absolute value) a negative
	 * tilt, so -0.7 uses aBallPosition2[0]. onDraw calls this only after its ±50 check, keeping
	 * the index within 0 to 49. An empty seat (frame 0) is offset by 184 and 40; any other frame
	 * by 151 and -18 + i % 15, so seat 16 gets -17.
	 */
	public void updateHitBallPos() {
		if (fCurrentRotation >= 0) {
			for (int i = 0; i < 23; i++) {
				if (aBall[i].getFrameID() == 0) {
					aBall[i].setX((int) (sUp.getX()
							+ bpBallPosition.aBallPosition[(int) fCurrentRotation][i][0])
							+ 184);
					aBall[i].setY((int) (sUp.getY()
							+ bpBallPosition.aBallPosition[(int) fCurrentRotation][i][1])
							+ 40);
				} else {
					aBall[i].setX((int) (sUp.getX()
							+ bpBallPosition.aBallPosition[(int) fCurrentRotation][i][0])
							+ 151);
					aBall[i].setY((int) (sUp.getY()
							+ bpBallPosition.aBallPosition[(int) fCurrentRotation][i][1])
							- 18 + i % 15);
				}
			}
		} else {
			for (int i = 0; i < 23; i++) {
				if (aBall[i].getFrameID() == 0) {
					aBall[i].setX((int) (sUp.getX()
							+ bpBallPosition.aBallPosition2[Math.abs((int) fCurrentRotation)][i][0])
							+ 184);
					aBall[i].setY((int) (sUp.getY()
							+ bpBallPosition.aBallPosition2[Math.abs((int) fCurrentRotation)][i][1])
							+ 40);

				} else {
					aBall[i].setX((int) (sUp.getX()
							+ bpBallPosition.aBallPosition2[Math.abs((int) fCurrentRotation)][i][0])
							+ 151);
					aBall[i].setY((int) (sUp.getY()
							+ bpBallPosition.aBallPosition2[Math.abs((int) fCurrentRotation)][i][1])
							- 18 + i % 15);
				}
			}
		}
	}

	/**
	 * Builds the three intro dialogs, none of which can be cancelled. Dialog 0's first button
	 * clears bPause and starts the spin that slipProp deferred. Its second button starts the spin
	 * and opens ChangeItemsPosition, leaving bPause set until onResume reassigns it. Dialogs 1 and
	 * 2 only clear bPause. Any other id gives null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == 0) {
			dialog = new AlertDialog.Builder(GamePlay.this).setIcon(
					R.drawable.prop01).setTitle(R.string.intro_title).setMessage(
					R.string.intro_word3).setCancelable(false).setPositiveButton(
					R.string.no_word, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							bPause = false;
							bPropTurning = true;
							sPropIcon.changeAction(sProp.getActionID());
							sPropIcon.show();
							sPropIcon.play();
						}
					}).setNegativeButton(R.string.setting_word,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent iChangeItemPosition = new Intent(context,
									ChangeItemsPosition.class);
							startActivity(iChangeItemPosition);
							bPropTurning = true;
							sPropIcon.changeAction(sProp.getActionID());
							sPropIcon.show();
							sPropIcon.play();
						}
					}).create();
		} else if (id == 1) {
			dialog = new AlertDialog.Builder(GamePlay.this).setIcon(
					R.drawable.propico08).setTitle(R.string.intro_title).setMessage(
					R.string.intro_word5).setCancelable(false).setPositiveButton(
					R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							bPause = false;

						}
					}).create();
		} else if (id == 2) {
			dialog = new AlertDialog.Builder(GamePlay.this).setIcon(
					R.drawable.propico07).setTitle(R.string.intro_title).setMessage(
					R.string.intro_word6).setCancelable(false).setPositiveButton(
					R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							bPause = false;

						}
					}).create();
		} else {
			dialog = null;
		}
		return dialog;
	}

	/**
	 * On every return, reloads the prop icon's place from propX and propY and reloads the
	 * calibration. bPause takes bDestroy's value, so an ordinary return unpauses. A set bDestroy
	 * starts the fade-out to MenuUi; otherwise a stored bPausing flag keeps play paused and
	 * reopens MenuList.
	 */
	protected void onResume() {
		super.onResume();
		bPause = bDestroy;
		sPropIcon.setX(MenuUi.mySaveFile.getData("propX", 0));
		sPropIcon.setY(MenuUi.mySaveFile.getData("propY", 0));
		sPropBg.setX(MenuUi.mySaveFile.getData("propX", 0) - 12);
		sPropBg.setY(MenuUi.mySaveFile.getData("propY", 0) - 12);
		fCalibrateStep = MenuUi.mySaveFile.getData("calibrateEffect", 0f);
		if (bDestroy) {
			if(sPurchase != null){
				sPurchase.hide();
			}
			bDestroy = false;
			uFadeing = 1;
		} else if (MenuUi.mySaveFile.getData("bPausing", 0) == 1) {
			bPause = true;
			if (bPropMoving) {
				MenuUi.mySaveFile.updateData("bPropMoving", 1);
			} else {
				MenuUi.mySaveFile.updateData("bPropMoving", 0);
			}
			Intent iMenuList = new Intent(context, MenuList.class);
			startActivity(iMenuList);
		}
	}

	/**
	 * Registers each sound under the id later passed to sfSfxManager.play: for example 4 when a
	 * bird takes off, 5 for a whistle and 8 when the high score is passed.
	 */
	public void loadSfxSource() {
		sfSfxManager = new SfxManager(context);
		sfSfxManager.loadSfx(R.raw.press, 1);
		sfSfxManager.loadSfx(R.raw.box, 2);
		sfSfxManager.loadSfx(R.raw.wind, 3);
		sfSfxManager.loadSfx(R.raw.gezi, 4);
		sfSfxManager.loadSfx(R.raw.flash, 5);
		sfSfxManager.loadSfx(R.raw.heart, 6);
		sfSfxManager.loadSfx(R.raw.badbox, 7);
		sfSfxManager.loadSfx(R.raw.passed, 8);
		sfSfxManager.loadSfx(R.raw.prop, 9);
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Resets the static flags so the next GamePlay starts unpaused, and clears the stored
	 * orientation.
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Released here too when no fall or fade-out teardown has already done it.
		if (grGameRun != null) {
			mSensorManager.unregisterListener(grGameRun);
		}
		mSensorManager = null;
		mOrientationValues[0] = 0;
		mOrientationValues[1] = 0;
		mOrientationValues[2] = 0;
		bDestroy = false;
		bPause = false;
		grGameRun = null;
	}

	/**
	 * A pause that is not already flagged, as when another activity comes to the front, pauses
	 * play and opens MenuList. Paths in this class that start MenuList set bPause beforehand, so
	 * this does not launch it a second time.
	 */
	protected void onPause() {
		super.onPause();
		if (!bPause) {
			bPause = true;
			if (bPropMoving) {
				MenuUi.mySaveFile.updateData("bPropMoving", 1);
			} else {
				MenuUi.mySaveFile.updateData("bPropMoving", 0);
			}
			Intent iMenuList = new Intent(context, MenuList.class);
			startActivity(iMenuList);
		}
	}

	/**
	 * Back pauses and opens MenuList only during play after the fade-in, and not while slipping or
	 * already paused; it returns false either way. Menu always pauses and opens MenuList. The
	 * D-pad keys and space are consumed and ignored; any other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (uFadeing == 0 && !bSlipping && !bPause) {
				bPause = true;
				if (bPropMoving) {
					MenuUi.mySaveFile.updateData("bPropMoving", 1);
				} else {
					MenuUi.mySaveFile.updateData("bPropMoving", 0);
				}
				Intent iMenuList = new Intent(context, MenuList.class);
				startActivity(iMenuList);
			}
			return false;

		case KeyEvent.KEYCODE_MENU:
			bPause = true;
			if (bPropMoving) {
				MenuUi.mySaveFile.updateData("bPropMoving", 1);
			} else {
				MenuUi.mySaveFile.updateData("bPropMoving", 0);
			}
			Intent iMenuList = new Intent(context, MenuList.class);
			startActivity(iMenuList);
			return false;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		case KeyEvent.KEYCODE_SPACE:
			return true;

		default:
			return super.onKeyDown(keyCode, msg);
		}
	}

	/**
	 * Drops the round's references, so the HUD block in onDraw, guarded by sScoreBar, is skipped.
	 * It unregisters the sensor listener while grGameRun still refers to the view, and both exit
	 * paths call it just before finish().
	 */
	public void releaseResource() {
		int i;
		cmCollideManager = null;
		lm = null;
		bm = null;
		bpBallPosition = null;
		bStartOk = null;
		bMenu = null;
		vibrator = null;
		sBg = null;
		sUp = null;
		sDown = null;
		sLine = null;
		for (i = 0; i < 16; i++) {
			asBird[i] = null;
		}
		sProp = null;
		for (i = 0; i < 23; i++) {
			aBall[i] = null;
		}
		sScoreBar = null;
		for (i = 0; i < 7; i++) {
			asScoreNum[i] = null;
		}
		for (i = 0; i < 7; i++) {
			asHighScoreNum[i] = null;
		}
		sWindIcon = null;
		for (i = 0; i < 2; i++) {
			asWindNum[i] = null;
		}
		sPropIcon = null;
		sFadeOut = null;
		sFlash = null;
		sAddspeedIcon = null;
		sBeginPlace = null;
		sReadyWord = null;
		sChallengeWord = null;
		sBadPropIcon = null;
		sGetIt = null;
		sKo = null;
		sPropBg = null;
		sWinWord = null;
		for (i = 0; i < 5; i++) {
			asRemindNum[i] = null;
		}
		sGetWord = null;
		sLoadingTurn = null;
		sLoadingWord = null;
		Log.i("unregisterListener!!!", "unregisterListener!!");
		mSensorManager.unregisterListener(grGameRun);
		sfSfxManager = null;
		grGameRun = null;
	}

	/**
	 * A View that is the game loop: onDraw advances state and paints, then calls invalidate() to
	 * be drawn again. It also receives the orientation readings and the touches, and it shares all
	 * state with the enclosing activity.
	 */
	public class GameRun extends View implements SensorListener {

		public GameRun() {
			super(context);
			initGame();
		}

		/**
		 * Creates every sprite and button and loads the high score from uPKScore when MenuUi.bPK
		 * is set, otherwise from maxPosition. It resets pause state so a new round starts unpaused
		 * with uFadeing -1, the fade-in. The start and menu buttons go into bm, so bm.paint and
		 * bm.listener handle both.
		 */
		public void initGame() {
			sBg = new Sprite(context, R.drawable.bg02, 1, -30, 0, 5,
					sData.sBg);
			sLine = new Sprite(context, R.drawable.gs01, 9, 235, 197, 7,
					sData.sLine);
			sUp = new Sprite(context, R.drawable.s010001, 9, 46, 159, 1,
					sData.sUp);
			sDown = new Sprite(context, R.drawable.x010001, 21, 208, 210,
					2, sData.sDown);
			sScoreBar = new Sprite(context, R.drawable.scorebar, 1, 197, 1,
					2, sData.sDown);
			sChallengeWord = new Sprite(context, R.drawable.rivalword, 1, 240, 9,
					2, sData.sDown);
			sWindIcon = new Sprite(context, R.drawable.windremind01, 2, 207, 9,
					2, sData.sSlip);
			sWindIcon.hide();
			sPropIcon = new Sprite(context, R.drawable.propico01, 6,
					MenuUi.mySaveFile.getData("propX", 0),
					MenuUi.mySaveFile.getData("propY", 0), 1,
					sData.sPropIcon);
			sPropIcon.setBlock(-15, -15, -15, -15);
			sPropIcon.hide();
			sBadPropIcon = new Sprite(context, R.drawable.propico07, 3, 215, 240,
					1, sData.sPropIcon);
			sBadPropIcon.hide();
			sAddspeedIcon = new Sprite(context, R.drawable.addspeed01, 6, 208, 247,
					3, sData.sPropIcon);
			sBeginPlace = new Sprite(context, R.drawable.beginplace, 1, 172, 203,
					3, sData.sPropIcon);
			sBeginPlace.setAlpha(255);
			for (int i = 0; i < 7; i++) {
				asScoreNum[i] = new Sprite(context, R.drawable.game_s_15,
						10, i * 7 + 246, 39, 2, sData.aNum);
				asHighScoreNum[i] = new Sprite(context,
						R.drawable.game_bs_00, 10, i * 7 + 235, 16,
						2, sData.aNum);
			}
			if(MenuUi.bPK){
				uHighScore = MenuUi.mySaveFile.getData("uPKScore", uHighScore);
			}else{
				uHighScore = MenuUi.mySaveFile.getData("maxPosition", uHighScore);
			}
			updateHighPositionNum(uHighScore);
			asWindNum[0] = new Sprite(context, R.drawable.wind_n_00,
					11, 205, 31, 2, sData.aNum);
			asWindNum[1] = new Sprite(context, R.drawable.wind_n_00,
					11, 213, 31, 2, sData.aNum);
			asWindNum[0].setFrame(10);
			asWindNum[1].setFrame(10);
			for (int i = 0; i < uBirdMaxNum; i++) {
				asBird[i] = new Sprite(context, R.drawable.gezi0001, 10, 50,
						1000, 4, sData.asBird);
				asBird[i].setBlock(35, 0, 35, 15);
				asBird2[i] = new Sprite(context, R.drawable.gezi0001, 10, 50,
						1000, 4, sData.asBird);
			}
			sProp = new Sprite(context, R.drawable.prop01, 10, 60, -45,
					2, sData.asProp);
			sProp.setBlock(0, 10, 0, -15);
			// Seats start at row 2 of aBallPosition; updateHitBallPos replaces these places on the
			// first unpaused frame.
			for (int i = 0; i < 23; i++) {
				aBall[i] = new Sprite(context, R.drawable.gezi0, 10, 50, 50, 2,
						sData.aBall);
				aBall[i].setX((int) (sUp.getX() + 
						bpBallPosition.aBallPosition[2][i][0]));
				aBall[i].setY((int) (sUp.getY() + 
						bpBallPosition.aBallPosition[2][i][1]));
				aBall[i].setBlock(4, 10, 4, 0);
			}

			for (int i = 0; i < uFeatherNum; i++) {
				asFeather[i] = new Sprite(context, R.drawable.ym000010001,
						4, 0, 0, 2, sData.asFeather);
				asFeather[i].setX(rd1.nextInt(450) + 10);
				// Feathers start above the screen, staggered about 60 px apart.
				asFeather[i].setY(i * 60 - 295 - rd1.nextInt(20));
			}
			sFadeOut = new Sprite(context, R.drawable.fadeout, 1, 0, 0, 5,
					sData.sBg);
			sFlash = new Sprite(context, R.drawable.flash01, 2, 0, 0, 5,
					sData.sBg);
			sFlash.hide();
			sReadyWord = new Sprite(context, R.drawable.ready01, 2, 207, 100,
					5, sData.sBg);
			sReadyWord.hide();
			sGetIt = new Sprite(context, R.drawable.xx, 1, 240, 18,
					5, sData.aNum);
			sGetIt.hide();
			sWinWord = new Sprite(context, R.drawable.win, 1, 199, 100,
					5, sData.aNum);
			sWinWord.hide();
			sKo = new Sprite(context, R.drawable.ko, 1, 248, 13,
					5, sData.aNum);
			sKo.hide();
			sPropBg = new Sprite(context, R.drawable.item_x, 1,
					MenuUi.mySaveFile.getData("propX", 0) - 12,
					MenuUi.mySaveFile.getData("propY", 0) - 12, 5,
					sData.aNum);
			sPropBg.hide();
			bStartOk = new PicButton(context, R.drawable.click_start1, 2,
					187, 100, 0);
			bm.append(bStartOk);
			bStartOk.setBlock(-10, -10, -10, -10);
			bMenu = new PicButton(context, R.drawable.game_menu0, 2, 10, 265, 0);
			bMenu.setBlock(-10, -15, -10, -10);
			bm.append(bMenu);
			sGetWord = new Sprite(context, R.drawable.get, 1, 195, 57,
					5, sData.aNum);
			for (int i = 0; i < 5; i++) {
				asRemindNum[i] = new Sprite(context, R.drawable.shuzi_da_0,
						10, i * 24 + 163, 69, 5, sData.aNum);
				// This hide runs on every pass but only ever hides index 0, the ten-thousands
				// digit.
				asRemindNum[0].hide();
			}
			sLoadingTurn = new Sprite(context, R.drawable.ui_loading_turn, 1,
					215, 135, 5, sData.sBg);
			sLoadingWord = new Sprite(context, R.drawable.ui_loading, 1,
					211, 133, 5, sData.sBg);
			
			fCalibrateStep = MenuUi.mySaveFile.getData("calibrateEffect", 0f);
			bPause = false;
			bPropMoving = false;
			uFadeing = -1;
			// bPausing is cleared so onResume does not reopen MenuList when the round first
			// resumes.
			MenuUi.mySaveFile.updateData("bPausing", 0);
		}

		/**
		 * Drives the fades over the scene. At -1, sFadeOut's alpha falls 30 per frame; once it
		 * reaches 0, play input opens (uFadeing 0). If the save file then counts 10 plays or
		 * fewer, a toast shows 10 minus that count, so 7 plays shows 3. At 1, alpha rises 30 per
		 * frame and the loading sprites appear from 240. On the second frame at 255 or more the
		 * round is torn down and MenuUi started.
		 */
		protected void judgeFadeOut(Canvas canvas) {
			if (uFadeing == -1) {
				sFadeOut.setAlpha(sFadeOut.getAlpha() - 30);
				sFadeOut.paint(canvas);
				if (sFadeOut.getAlpha() <= 0) {
					uFadeing = 0;
					if (MenuUi.mySaveFile.getData("playtimes", 0) <= 10) {
						int uTimes = 10 - MenuUi.mySaveFile.getData("playtimes", 0);
						Toast.makeText(context,"You have " + uTimes +
								" times left to play the game without any limit!", 
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (uFadeing == 1) {
				sFadeOut.setAlpha(sFadeOut.getAlpha() + 30);
				sFadeOut.paint(canvas);
				if (sFadeOut.getAlpha() >= 240) {
					sLoadingTurn.paint(canvas);
					sLoadingWord.paint(canvas);
				}
				if (sFadeOut.getAlpha() >= 255) {
					FadeOutCount++;
					if (FadeOutCount > 1) {
						uFadeing = 0;
						System.gc();
						System.gc();
						System.gc();
						System.gc();
						System.gc();
						releaseResource();
						grGameRun = null;
						finish();
						System.gc();
						System.gc();
						Log.i("release", "release");
						bExiting = true;
						Intent iMenuUiIntent = new Intent(context, MenuUi.class);
						startActivity(iMenuUiIntent);
					}
				}
			}
		}

		protected void onDraw(Canvas canvas) {
			int i;
			// After either exit path, only the purchase overlay below can still be painted.
			if (!bExiting && !bFail) {
				canvas.save();
				// A whistle's flash replaces the whole scene for one frame, because it is painted
				// and then hidden straight away.
				if (!sFlash.isVisible()) {
					// The simulation steps run only in play. judgeSensor refreshes fRotation
					// before the tilt update further down reads it, and the bird steps are skipped
					// while a big whistle has taken over the asBird pool.
					if(nGameStart == 1 && !bPause && !bSlipping){
						judgeSensor();
						moveScreen();
						countPosition(2);
						if (!bBigWhistle) {
							creatBird(250);
							birdFly();
							judgeBird();
							flyAway(300);
							birdUpdateHead(100);
						}
						creatProp(120);
						moveProp(130);
						judgeProp();
						slipProp();
						PropTurn(30);
						birdFallDown();
						if (!bForbidWind) {
							creatWind(300);
						}
						sLine.FrameProc(1);
					}
					sBg.paint(canvas);
					if (!bSlipping) {
						for (i = 0; i < uFeatherNum; i++) {
							if (bPause == false) {
								asFeather[i].FrameProc(1);
								asFeather[i].setAddY(1);
								// A feather that leaves the screen is respawned near the top at a
								// random x.
								if (asFeather[i].getY() > 330
										|| asFeather[i].getX() > 510
										|| asFeather[i].getX() < -30) {
									asFeather[i].setX(rd1.nextInt(450) + 10);
									asFeather[i].setY(-rd1.nextInt(30));
								}
							}
							asFeather[i].paint(canvas);
						}
					}
					sLine.paint(canvas);
					if (sFadeOut.getAlpha() >= 255) {
						sFadeOut.paint(canvas);
					}
					// The distance banner stays up for 40 frames after countPosition starts it.
					if (nRemindNumCount >= 0) {
						nRemindNumCount++;
						sGetWord.paint(canvas);
						for (i = 0; i < 5; i++) {
							if (asRemindNum[i].isVisible()) {
								asRemindNum[i].paint(canvas);
							}
						}
						if (nRemindNumCount >= 40) {
							nRemindNumCount = -1;
						}
					}
					if (!bSlipping) {
						// The intro advances every second frame: sBeginPlace moves down 1 and left
						// 2 and grows 0.03 in scale. From y 220 the ready word changes frame and
						// the marker fades 15 alpha per step, and at y 240 play starts. From its
						// start at y 203 that is 37 steps, 74 frames.
						if (nGameStart == -1) {
							sBeginPlace.paint(canvas);
							if (sReadyWord.isVisible()) {
								sReadyWord.paint(canvas);
							}
							if (!bPause) {
								sUp.FrameProc(1);
								sDown.FrameProc(1);
								sLine.FrameProc(1);
								uStartGameTimeCount++;
								if (uStartGameTimeCount >= 2) {
									uStartGameTimeCount = 0;
									sBeginPlace.setAddY(1);
									sBeginPlace.setScale(sBeginPlace
											.getXScale() + 0.03, sBeginPlace
											.getXScale() + 0.03);
									sBeginPlace.setAddX(-2);
									if (sBeginPlace.getY() >= 220) {
										sReadyWord.setFrame(1);
										sBeginPlace.setAlpha(sBeginPlace
												.getAlpha() - 15);
									}
									if (sBeginPlace.getY() >= 240) {
										sReadyWord.hide();
										sBeginPlace.setScale(1, 1);
										uStartGameTimeCount = 0;
										nGameStart = 1;
									}
								}
							}
						}
						if (!bPause) {
							// Both bad effects last 100 frames, during which fBadPropAlpha falls
							// 2.55 per frame, from 255 to 0.
							if (bReversal) {
								uReversalTimeCount++;
								fBadPropAlpha = (float) (fBadPropAlpha - 2.55);
								if (uReversalTimeCount >= 100) {
									uReversalTimeCount = 0;
									bReversal = false;
								}
							}
							if (bStopMove) {
								uStopMoveTimeCount++;
								fBadPropAlpha = (float) (fBadPropAlpha - 2.55);
								if (uStopMoveTimeCount >= 100) {
									uStopMoveTimeCount = 0;
									bStopMove = false;
									sLine.play();
								}
							}
							// bForbidWind is one-shot: it clears the gust and its counters here
							// and then resets. Otherwise feathers drift with the wind, cut to an
							// int; direction 1 at level 3 gives 2 × 5 / 5 = 2 px per frame.
							if (bForbidWind) {
								nWinding = 0;
								uWindTimeCount = 0;
								uWindTimeCount2 = 0;
								bForbidWind = false;
							} else {
								for (i = 0; i < uFeatherNum; i++) {
									asFeather[i]
											.setAddX((int) (nWinding *2* (fWindLevel + 2)
													/ 5));
								}
							}

							fAddSpeed -= 0.005f;
							if (fAddSpeed < 1) {
								fAddSpeed = 1;
							}
							// Seated birds tilt sUp. Seats 1 to 11 subtract i / 14.5 and seats 12
							// to 22 add (i - 11) / 14.5, so seats 11 and 22 weigh about 0.76 each
							// and seats 1 and 12 about 0.07. Seat 0 is never counted.
							fBirdAddRotation = 0;
							for (i = 1; i <= 11; i++) {
								if (aBirdMark[i]) {
									fBirdAddRotation -= (0 + i / 14.5f);
								}
							}
							for (i = 12; i <= 22; i++) {
								if (aBirdMark[i]) {
									fBirdAddRotation += (0 + (i - 11) / 14.5f);
								}
							}

							// The tilt integrates several terms. The sensor term is damped by a
							// divisor that grows with |tilt| and the seated count n. The tilt/50
							// term pushes further in the direction of the lean. Bird torque and
							// wind (direction × level / 17) are added on. Example with n 0, no
							// wind or birds, tilt 10 and fRotation -10: -10 / (8.5 + 10 / 16) ≈
							// -1.10, plus 0.2, gives about 9.10.
							fCurrentRotation = (float) (fCurrentRotation 
									+ fRotation / (8.5 + Math.abs(fCurrentRotation) 
											/ (16.0 - (uStandBirdNum / 2.8)) + uStandBirdNum / 4.2f)
									+ fCurrentRotation / 50 + fBirdAddRotation + nWinding* fWindLevel / 17);

							// The balance effect overrides the update with -1 or 1 on each frame
							// for 100 frames.
							if (bBalanceMan) {
								fCurrentRotation = rd1.nextInt(2);
								if (fCurrentRotation == 0) {
									fCurrentRotation = -1;
								}
								uBalanceTimeCount++;
								if (uBalanceTimeCount >= 100) {
									uBalanceTimeCount = 0;
									bBalanceMan = false;
								}
							}
							// A fall to the left: play halts through bPause, the menu and purchase
							// prompt hide, and every seated bird is sent off. The tilt is pinned
							// to -49 and bSlipping is set, so the following frames run slipping()
							// in direction -1.
							if (fCurrentRotation <= -50) {
								MenuUi.vibrator.cancel();
								bMenu.hide();
								if(sPurchase!=null){
									sPurchase.hide();
								}
								bPause = true;
								// Distance is saved as `currentPosition`, and raises `maxPosition`
								// when it beats it.
								MenuUi.mySaveFile.updateData("currentPosition", uPassedPosition);
								if (MenuUi.mySaveFile.getData("currentPosition", 0) 
										> MenuUi.mySaveFile.getData("maxPosition", 0)) {
									MenuUi.mySaveFile.updateData("maxPosition", MenuUi.mySaveFile
													.getData("currentPosition", 0));
								}
								MenuUi.uResultType = 0;
								for (i = 0; i < 23; i++) {
									if (aBirdMark[i] == true) {
										aBall[i].changeAction(2);
										aBall[i].setBlock(40, 60, 40, 0);
										aBirdMark[i] = false;
									}
								}
								fCurrentRotation = -49;
								bSlipping = true;
								uSlipDirection = -1;
								uSlipRotation = -15;

							} else if (fCurrentRotation >= 50) {
								// Mirror of the left fall, with direction 1 and a starting turn of
								// 15.
								MenuUi.vibrator.cancel();
								bMenu.hide();
								if(sPurchase!=null){
									sPurchase.hide();
								}
								bPause = true;
								MenuUi.mySaveFile.updateData("currentPosition", uPassedPosition);
								if (MenuUi.mySaveFile.getData("currentPosition", 0)
										> MenuUi.mySaveFile.getData("maxPosition", 0)) {
									MenuUi.mySaveFile.updateData("maxPosition", MenuUi.mySaveFile
													.getData("currentPosition", 0));
								}
								MenuUi.uResultType = 0;
								for (i = 0; i < 23; i++) {
									if (aBirdMark[i]) {
										aBall[i].changeAction(2);
										aBall[i].setBlock(40, 60, 40, 0);
										aBirdMark[i] = false;
									}
								}
								fCurrentRotation = 49;
								bSlipping = true;
								uSlipDirection = 1;
								uSlipRotation = 15;
							}
							// Runs after the ±50 check, which keeps the table index in range.
							updateHitBallPos();
						}

						// Before the start, the whole button set (start and menu) is drawn;
						// afterwards only the menu button is.
						if (nGameStart == 0) {
							bm.paint(canvas);
							sBeginPlace.paint(canvas);
						} else {
							bMenu.paint(canvas);
						}
						// sDown turns by half the tilt and sUp by the full tilt, each about its
						// own pivot. sUp's place is updated after painting, for the next frame:
						// tilt 30 puts it at x 76 and y 159 + 5.1, cut to 164.
						canvas.save();
						canvas.rotate(fCurrentRotation / 2, sDown.getX() + 32,
								sDown.getY() + 50);
						sDown.paint(canvas);
						canvas.restore();
						canvas.save();
						canvas.rotate(fCurrentRotation, sUp.getX() + 192,
								sUp.getY() + 50);
						sUp.paint(canvas);
						canvas.restore();
						sUp.setX(((int) fCurrentRotation) + 46);
						sUp.setY((int) (159 + Math.abs(fCurrentRotation) * 0.17));
						if (!bPause && nGameStart == 1) {
							sUp.FrameProc(1);
							sDown.FrameProc(1);
						}

						for (i = 0; i < 23; i++) {
							if (!bPause) {
								if (aBall[i].getActionID() == 2
										|| aBall[i].getActionID() == 3) {
									aBall[i].FrameProc(1);
								}
								// A seat whose departure animation (action 3) reaches frame 9 is
								// freed. Its mark and the seated count drop, and a first-in-frame
								// impulse of 3 or -3 is stored. The first parked pool bird is
								// placed at the seat, rising.
								if (aBall[i].getActionID() == 3 && aBall[i].getFrameID() == 9) {
									int uReduce = 3;
									aBirdMark[i] = false;
									uStandBirdNum--;
									if (bTouchRefelect == false) {
										bTouchRefelect = true;
										if (i < 12) {
											uHitDirection = uReduce;
										} else {
											uHitDirection = -uReduce;
										}
									}
									for (int j = 0; j < uBirdMaxNum; j++) {
										if (asBird[j].getY() == 1000) {
											auFlyMode[j] = -1;
											asBird[j].changeAction(0);
											asBird[j].setX(aBall[i].getX());
											asBird[j].setY(aBall[i].getY());
											break;
										}
									}
									aBall[i].changeAction(0);
									aBall[i].setBlock(4, 10, 4, 0);
								}
							}
							aBall[i].paint(canvas);
						}

						// Parked birds at y 1000 are not drawn.
						for (int j = 0; j < uBirdMaxNum; j++) {
							if (asBird[j].getY() < 500) {
								if (!bPause) {
									asBird[j].FrameProc(1);
								}
								asBird[j].paint(canvas);
							}
							if (bSmallWhistle) {
								asBird2[j].paint(canvas);
							}
						}

						if (uHitDirection != 0 && !bPause) {
							// `uHitDirection` is an int, so this divides as ints. ±8
							// from a landing bird moves the tilt by ±2, and ±3 from a departing
							// bird by ±1.
							fCurrentRotation += uHitDirection / 3;
							// Clearing both lets the next frame record a new first impulse.
							uHitDirection = 0;
							bTouchRefelect = false;
						}

						// The bad prop keeps the frame it was given, since action 2 is not
						// animated.
						if (!bPause && sProp.getActionID() != 2) {
							sProp.FrameProc(1);
						}
						sProp.paint(canvas);

						if (sPropBg.isVisible()) {
							sPropBg.paint(canvas);
						}
						if (!bPause && (bBigShoes || bSmallShoes)) {
							sAddspeedIcon.FrameProc(1);
							sAddspeedIcon.paint(canvas);
						}
					} else {
						// During the fall the rest of the scene is drawn frozen, then slipping()
						// moves and paints the falling sprites.
						for (i = 0; i < uFeatherNum; i++) {
							asFeather[i].paint(canvas);
						}
						for (int j = 0; j < uBirdMaxNum; j++) {
							asBird[j].paint(canvas);
						}
						for (i = 0; i < 23; i++) {
							aBall[i].paint(canvas);
						}
						sProp.paint(canvas);
						slipping(canvas);
					}
				} else {
					sFlash.paint(canvas);
					sFlash.hide();
				}
				// sScoreBar is null once releaseResource has run, which slipping() can trigger
				// within this same frame.
				if (sScoreBar != null) {
					sScoreBar.paint(canvas);
					if (MenuUi.bPK) {
						sChallengeWord.paint(canvas);
					}
					for (i = 0; i < 7; i++) {
						asScoreNum[i].paint(canvas);
						asHighScoreNum[i].paint(canvas);
					}
					if (sGetIt.isVisible()) {
						sGetIt.paint(canvas);
					}
					if (sKo.isVisible()) {
						sKo.paint(canvas);
					}
					if (sWinWord.isVisible()) {
						sWinWord.paint(canvas);
					}
					asWindNum[0].paint(canvas);
					asWindNum[1].paint(canvas);
					if (sWindIcon.isVisible()) {
						sWindIcon.paint(canvas);
					}
					if (sPropIcon.isVisible()) {
						if (bPause == false) {
							sPropIcon.FrameProc(1);
						}
						sPropIcon.paint(canvas);
					}
					if (sBadPropIcon.isVisible()) {
						sBadPropIcon.setAlpha((int)fBadPropAlpha);
						sBadPropIcon.paint(canvas);
					}
				}
				// invalidate() here keeps the loop going; once bExiting or bFail is set, it is no
				// longer reached.
				judgeFadeOut(canvas);
				invalidate();
				canvas.restore();
			}
			// The purchase prompt is painted outside the exit guard, over the scene or on its own.
			if (sPurchase!=null && sPurchase.isVisible()) {
				sPurchase.paint(canvas);
				bPurchase.paint(canvas);
			}
		}

		protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		}

		public void onAccuracyChanged(int sensor, int accuracy) {
		}

		/**
		 * Uses only id 1 and its fifth value, folded into -90 to 90 (120 becomes 60, -150 becomes
		 * -30), plus the calibration step.
		 */
		public void onSensorChanged(int sensor, float[] values) {
			synchronized (this) {
				if (sensor == 1) {
					if (values[4] < -90) {
						values[4] = -180 - values[4];
					} else if (values[4] > 90) {
						values[4] = 180 - values[4];
					}
					mOrientationValues[1] = values[4] + fCalibrateStep;
				}
			}
		}

		/**
		 * Touches count only after the fade-in and while not falling or exiting; bm is null after
		 * releaseResource. Down presses buttons and highlights the icon unless paused, moving off
		 * the icon drops the highlight, and up runs releaseRefelect. It always returns true so the
		 * later events of the gesture arrive.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			float fTempX = event.getX();
			float fTempY = event.getY();
			if (uFadeing == 0 && !bSlipping && !bExiting && !bFail && bm != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (bPause == false) {
						bm.listener(fTempX, fTempY, 0);
						touchRefelect(fTempX, fTempY);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					bm.listener(fTempX, fTempY, 1);
					if (sPropBg.isVisible()) {
						if (!cmCollideManager.judgeTouch(fTempX, fTempY,
								sPropIcon)) {
							sPropBg.hide();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					releaseRefelect(fTempX, fTempY);
					break;
				}
			}
			return true;
		}
	}
}
