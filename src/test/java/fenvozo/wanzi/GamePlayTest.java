/*
 * GamePlay is tested as the menu's quick-game button opens it, moved by HostTest's sensor tilts
 * and frames. Many tests write public fields directly to reach a state at once: bird places, the
 * prop kind, the distance. They also swap rd1 for FirstChoice so that every random draw returns 0.
 * The cases cover tilt and distance, birds tipping the board, good and bad props, the purchase
 * prompt after ten plays, and the pause menu MenuList.
 */
package fenvozo.wanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import fenvozo.wanzi.engine.Sprite;

import java.util.Random;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The game (GamePlay) and its pause menu (MenuList). */
public class GamePlayTest extends HostTest {

	/** Always the first choice, so that the game's draws come out the same each run. */
	static class FirstChoice extends Random {
		@Override
		public int nextInt(int bound) {
			// Every bound returns 0, so each draw the game makes through rd1 takes its first
			// option.
			return 0;
		}
	}

	/** The game as the menu's quick-game button opens it, its fade-in over. */
	GamePlay openGame() throws Exception {
		// The point 61, 276 is the menu's quick-game button; MenuUiTest maps it to GamePlay with
		// uEnterType 2.
		GamePlay play = (GamePlay) fromMenu(61, 276);
		frames(play, 10);
		return play;
	}

	/** Start button, then the "ready" intro until play begins. */
	void startPlaying(GamePlay play) {
		// The point 240, 120 is the start button. Eighty frames cover the intro, after which
		// nGameStart must be 1.
		touch(play, 240, 120);
		frames(play, 80);
		assertEquals(1, play.nGameStart);
	}

	@Test
	public void aRunTiltsWithTheSensorCountsDistanceAndEndsInTheResultScreen() throws Exception {
		GamePlay play = openGame();
		// The toast appears only while plays are under the limit; afterTenPlays... shows that no
		// toast appears once playtimes is 11.
		assertEquals("You have 9 times left to play the game without any limit!", ShadowToast.getTextOfLatestToast());
		startPlaying(play);
		// A pitch of -4 turns the board the positive way.
		tilt(-4);
		frames(play, 20);
		assertTrue(play.fCurrentRotation > 0);
		assertTrue(play.uPassedPosition >= 36);
		// Sprite 6 shows the units digit of the distance; a distance of 37, for example, shows
		// frame 7.
		assertEquals(play.uPassedPosition % 10, play.asScoreNum[6].getFrameID());
		// A tilt of 30 tips the board far enough to end the run within 200 frames. The save file
		// held no earlier run, so the distance is stored as both the current and the best score.
		tilt(30);
		frames(play, 200);
		assertTrue(play.isFinishing());
		assertTrue(play.uPassedPosition > 0);
		assertEquals(play.uPassedPosition, MenuUi.mySaveFile.getData("currentPosition", -1));
		assertEquals(play.uPassedPosition, MenuUi.mySaveFile.getData("maxPosition", -1));
		assertEquals("GameLose", nextScreen());
	}

	/** Drops bird 0 straight onto ball i and plays until it sits there. */
	void landBird(GamePlay play, int i) throws Exception {
		Sprite ball = play.aBall[i];
		// The bird is placed 35 left of the ball and 70 above it with auFlyMode 1. The game lands
		// it there, and aBirdMark[i] turning true ends the wait.
		play.asBird[0].setX(ball.getX() - 35);
		play.asBird[0].setY(ball.getY() - 70);
		play.auFlyMode[0] = 1;
		framesUntil(play, () -> play.aBirdMark[i]);
	}

	@Test
	public void birdsTipTheBoardTheirSideAndTheBallsFollowIt() throws Exception {
		GamePlay play = openGame();
		play.rd1 = new FirstChoice();
		startPlaying(play);
		// Ball 10 is on the left half, because balls 1 to 11 lie left of the middle. Its bird
		// turns the board negative, so the left ball 7 ends up lower on screen, with a larger y,
		// than the right ball 18.
		landBird(play, 10);
		assertEquals(1, play.uStandBirdNum);
		frames(play, 15);
		assertTrue(play.fCurrentRotation < -3);
		assertTrue(play.aBall[7].getY() > play.aBall[18].getY());

		play = openGame();
		play.rd1 = new FirstChoice();
		startPlaying(play);
		// Ball 21 is on the right half, so the board turns the other way and ball 18 ends up
		// lower.
		landBird(play, 21);
		frames(play, 15);
		assertTrue(play.fCurrentRotation > 3);
		assertTrue(play.aBall[18].getY() > play.aBall[7].getY());
	}

	/** A game with a good prop caught by ball 21, its icon set at 8, 150 and stopped turning. */
	GamePlay catchGoodProp() throws Exception {
		menu();
		// The saved propX and propY give the place where the prop icon comes to rest, checked as
		// 8, 150.
		MenuUi.mySaveFile.updateData("propX", 8);
		MenuUi.mySaveFile.updateData("propY", 150);
		MenuUi.mySaveFile.updateData("intro1", 1);
		GamePlay play = openGame();
		play.rd1 = new FirstChoice();
		startPlaying(play);
		// Action 0 is the good prop. judgeProp() is called directly so that the catch by ball 21
		// is judged at once, without waiting for a frame to do it.
		play.sProp.changeAction(0);
		play.sProp.setX(play.aBall[21].getX());
		play.sProp.setY(play.aBall[21].getY() - 30);
		play.judgeProp();
		assertTrue(play.bPropMoving);
		framesUntil(play, () -> play.sPropIcon.isVisible() && play.sPropIcon.isStop());
		return play;
	}

	@Test
	public void aCaughtGoodPropReachesTheIconAndTheWhistleSendsTheBirdsAway() throws Exception {
		GamePlay play = catchGoodProp();
		assertEquals(8, play.sPropIcon.getX());
		assertEquals(150, play.sPropIcon.getY());

		landBird(play, 19);
		// and one taking off from ball 9, still marked as the game leaves it
		play.aBall[9].changeAction(2);
		play.aBirdMark[9] = true;
		// Frame 4 on the icon makes the touch at 30, 172 blow the whistle.
		play.sPropIcon.setFrame(4);
		touch(play, 30, 172);
		assertFalse(play.sPropIcon.isVisible());
		assertTrue(play.bBigWhistle);
		// The whistle clears the bird marks and sets uStandBirdNum back to 0.
		assertFalse(play.aBirdMark[19]);
		assertEquals(0, play.uStandBirdNum);
		int fromBall9 = 0;
		// Only a bird in action 2 sitting exactly on ball 9 is counted, and exactly one must be
		// there, so the bird leaving ball 9 is not doubled.
		for (Sprite bird : play.asBird) {
			if (bird.getActionID() == 2 && bird.getX() == play.aBall[9].getX() && bird.getY() == play.aBall[9].getY()) {
				fromBall9++;
			}
		}
		assertEquals(1, fromBall9);
	}

	@Test
	public void theBigWhistleOnACrowdedBoardSeatsNoMoreBirdsThanItsSlots() throws Exception {
		GamePlay play = catchGoodProp();
		// Sixteen balls are marked as holding birds.
		for (int i : new int[] {4, 5, 6, 7, 8, 9, 10, 11, 15, 16, 17, 18, 19, 20, 21, 22}) {
			play.aBall[i].changeAction(1);
			play.aBirdMark[i] = true;
		}
		// Four more birds are set in flight above the screen at y = -40, spread 100 apart.
		for (int k = 0; k < 4; k++) {
			play.asBird[k].changeAction(0);
			play.asBird[k].setX(60 + k * 100);
			play.asBird[k].setY(-40);
			play.auFlyMode[k] = 1;
		}
		play.sPropIcon.setFrame(4);
		touch(play, 30, 172);
		assertTrue(play.bBigWhistle);
		// uOnlineBirdId stops at 16, the number of marked balls, even with four extra birds in the
		// air. Every bird still ends up in action 2.
		assertEquals(16, play.uOnlineBirdId);
		for (Sprite bird : play.asBird) {
			assertEquals(2, bird.getActionID());
		}
		int distance = play.uPassedPosition;
		tilt(-4);
		// Once the whistle ends, the run goes on under a tilt and the distance still grows.
		framesUntil(play, () -> !play.bBigWhistle);
		frames(play, 10);
		assertFalse(play.isFinishing());
		assertTrue(play.uPassedPosition > distance);
	}

	/** A bad prop caught by the outer left ball, flown to its icon. */
	void catchBadProp(GamePlay play) throws Exception {
		// Action 1 is the bad prop. It is placed 30 above ball 9, on the left half, and judged at
		// once.
		play.sProp.changeAction(1);
		play.sProp.setX(play.aBall[9].getX());
		play.sProp.setY(play.aBall[9].getY() - 30);
		play.judgeProp();
		framesUntil(play, () -> play.sBadPropIcon.isVisible());
	}

	@Test
	public void badPropsStopOrReverseTheControl() throws Exception {
		menu();
		MenuUi.mySaveFile.updateData("intro5", 1);
		MenuUi.mySaveFile.updateData("intro6", 1);
		GamePlay play = openGame();
		startPlaying(play);
		catchBadProp(play);
		// With the default rd1 and the distance reached by play, the bad prop stops movement, and
		// the distance stays the same for 20 frames.
		assertTrue(play.bStopMove);
		int distance = play.uPassedPosition;
		frames(play, 20);
		assertEquals(distance, play.uPassedPosition);

		play = openGame();
		play.rd1 = new FirstChoice();
		startPlaying(play);
		// With FirstChoice and a distance of 6000, the same catch reverses the control instead, so
		// the effect depends on both the draw and the distance.
		play.uPassedPosition = 6000;
		catchBadProp(play);
		assertTrue(play.bReversal);
		tilt(10);
		// judgeSensor() reads the tilt at once. Under reversal a pitch of 10 gives an fRotation of
		// +10, while without it a pitch of -4 gave a positive turn.
		play.judgeSensor();
		assertEquals(10, play.fRotation, 0.01);
	}

	@Test
	public void afterTenPlaysThePurchasePromptOpensTheMarket() throws Exception {
		menu();
		// With playtimes at 11, past the ten free plays, no toast is shown.
		MenuUi.mySaveFile.updateData("playtimes", 11);
		ShadowToast.reset();
		GamePlay play = openGame();
		assertNull(ShadowToast.getLatestToast());
		startPlaying(play);
		// At a distance of 192 the prompt is still absent after 2 frames, and sPurchase appears
		// within 4 more.
		play.uPassedPosition = 192;
		frames(play, 2);
		assertNull(play.sPurchase);
		frames(play, 4);
		assertNotNull(play.sPurchase);
		touch(play, 210, 186);
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://"));
		assertTrue(GamePlay.bPause);
	}

	@Test
	public void thePauseMenuResumesOpensHelpAndSettingsAndQuitsToTheMenu() throws Exception {
		menu();
		// start() keeps the ActivityController so that the game can be paused and resumed around
		// MenuList, as the system would do.
		ActivityController<GamePlay> game = start(GamePlay.class);
		GamePlay play = game.get();
		frames(play, 10);
		// The point 45, 285 is the pause button; it sets the static bPause and starts MenuList.
		touch(play, 45, 285);
		assertTrue(GamePlay.bPause);
		// Button 1 resumes the game and starts no screen, button 2 opens GameHelp, and button 3
		// opens Option.
		String[] opens = {null, "GameHelp", "Option"};
		for (int i = 0; i < 3; i++) {
			MenuList list = (MenuList) follow(nextStarted());
			game.pause();
			((Button) list.findViewById(new int[] {R.id.button1, R.id.button2, R.id.button3}[i])).performClick();
			assertTrue(list.isFinishing());
			assertEquals(opens[i], nextScreen());
			game.resume();
			if (i == 0) {
				assertFalse(GamePlay.bPause);
				// Back on the resumed game pauses it again, so the next round has a MenuList to
				// follow.
				back(play);
			}
		}
		MenuList list = (MenuList) follow(nextStarted());
		game.pause();
		// Button 4 quits: after the resume the game finishes within 20 frames and starts MenuUi.
		list.findViewById(R.id.button4).performClick();
		game.resume();
		frames(play, 20);
		assertTrue(play.isFinishing());
		assertEquals("MenuUi", nextScreen());
	}
}
