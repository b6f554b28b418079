package fenvozo.wanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import fenvozo.wanzi.engine.Sprite;
import fenvozo.wanzi.http.GT_Http;

import java.time.LocalDate;

import org.junit.Test;

public class MenuUiTest extends HostTest {

	/** The frames that digit sprites from..to-1 show, e.g. "0035". */
	static String digits(Sprite[] sprites, int from, int to) {
		// Only the frame ids are read, so sprites 0 to 3 showing 0, 0, 3, 5 give "0035".
		StringBuilder shown = new StringBuilder();
		for (int i = from; i < to; i++) {
			shown.append(sprites[i].getFrameID());
		}
		return shown.toString();
	}

	void seed(String mid, int score, String name) throws Exception {
		GT_Http.sendToServer(server.url() + "G02_SubmitScore?mid=" + mid + "&score=" + score + ".0&name=" + name);
	}

	@Test
	public void firstRunStoresDefaultsAndTheDeviceIdThenAsksForAName() {
		// On a fresh save, launching stores the defaults and the device id. myName is saved as the
		// text "null", and InputName is started to ask for a name.
		launch(MenuUi.class);
		assertEquals(MID, MenuUi.mySaveFile.getData("myMid", ""));
		assertEquals(428, MenuUi.mySaveFile.getData("propX", 0));
		assertEquals(1, MenuUi.mySaveFile.getData("soundEffects", 0));
		assertEquals("null", MenuUi.mySaveFile.getData("myName", ""));
		assertEquals("InputName", nextScreen());
	}

	@Test
	public void withoutADeviceIdDialog9ClosesTheMenu() {
		// Without an android_id no screen starts; dialog 9's positive button closes the menu.
		Settings.System.putString(app.getContentResolver(), "android_id", null);
		MenuUi menu = launch(MenuUi.class);
		assertNull(nextStarted());
		press(dialog(menu, 9), AlertDialog.BUTTON_POSITIVE);
		frames(menu, 20);
		assertTrue(menu.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void musicPlaysAfterTheFadeAndEachButtonOpensItsScreen() {
		MenuUi menu = menu();
		// The music plays once the menu has faded in, and opening Option stops it.
		assertTrue(MenuUi.smBgSound.isPlaying());
		touch(menu, 434, 217);
		assertEquals("Option", nextScreen());
		assertFalse(MenuUi.smBgSound.isPlaying());
		touch(menu, 45, 217);
		assertEquals("GameHelp", nextScreen());

		// Each of these buttons finishes the menu, so every round builds a fresh one. Quick game
		// gives uEnterType 2, the button at 180, 264 gives 0, and the one at 300, 276 gives 1.
		String[] screens = {"GamePlay", "GameRank", "GameRank"};
		int[] enterTypes = {2, 0, 1};
		float[][] buttons = {{61, 276}, {180, 264}, {300, 276}};
		for (int i = 0; i < 3; i++) {
			menu = menu();
			touch(menu, buttons[i][0], buttons[i][1]);
			frames(menu, 20);
			assertTrue(menu.isFinishing());
			assertEquals(screens[i], nextScreen());
			assertEquals(enterTypes[i], MenuUi.uEnterType);
		}
	}

	@Test
	public void backAsksBeforeClosingTheGame() {
		MenuUi menu = menu();
		back(menu);
		// The negative button of dialog 8 keeps the menu open, and the positive one closes it
		// without starting another screen.
		press(dialog(menu, 8), AlertDialog.BUTTON_NEGATIVE);
		frames(menu, 20);
		assertFalse(menu.isFinishing());
		back(menu);
		press(dialog(menu, 8), AlertDialog.BUTTON_POSITIVE);
		frames(menu, 20);
		assertTrue(menu.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void moreGamesOpensTheBrowserOnTheServersGameList() {
		MenuUi menu = menu();
		touch(menu, 419, 276);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.url() + "GT_GameList.jsp", browser.getDataString());
	}

	@Test
	public void refreshShowsRankHonorBestAndTrendFromTheServer() throws Exception {
		// Scores of 900, 800 and 500 put me third, and two PKSuccess calls give an honour of 2.
		seed("p1", 900, "Ann");
		seed("p2", 800, "Bob");
		seed(MID, 500, "Tester");
		GT_Http.sendToServer(server.url() + "G02_PKSuccess?mid=" + MID);
		GT_Http.sendToServer(server.url() + "G02_PKSuccess?mid=" + MID);
		MenuUi menu = menu();
		touch(menu, 438, 17);
		// The refresh ends when no listener thread is left and nVisitServerBegin is 0.
		framesUntil(menu, () -> menu.tServerListener == null && menu.nVisitServerBegin == 0);
		assertEquals("0003", digits(menu.asCompositor, 0, 4));
		assertEquals("002", digits(menu.asHonor, 0, 3));
		assertEquals("000500", digits(menu.asBestScore, 1, 7));
		assertTrue(menu.sTrendIcon.isVisible());
		assertEquals(1, menu.sTrendIcon.getFrameID());
		assertEquals("002", digits(menu.asAlertPlace, 0, 3));
		assertEquals(500, MenuUi.mySaveFile.getData("maxPosition", 0));
		// The rank fetched from the server, 3, is saved as myList, and the best score is saved as
		// maxPosition.
		assertEquals(3, MenuUi.mySaveFile.getData("myList", 0));
		assertNull(dialog(menu, 4));
		assertNull(dialog(menu, 7));
	}

	@Test
	public void anUnknownPlayerIsInvitedToTheCompetitionRoom() throws Exception {
		MenuUi menu = menu();
		touch(menu, 438, 17);
		// With no record for my id, dialog 4 appears; its negative button opens GameRank with
		// uEnterType 0.
		framesUntil(menu, () -> dialog(menu, 4) != null);
		press(dialog(menu, 4), AlertDialog.BUTTON_NEGATIVE);
		frames(menu, 20);
		assertEquals("GameRank", nextScreen());
		assertEquals(0, MenuUi.uEnterType);
	}

	@Test
	public void withTheServerDownThreeRetriesThenDialog3() throws Exception {
		// With the server stopped, uPostTimes reaches 3 and then dialog 3 shows.
		server.stop();
		MenuUi menu = menu();
		touch(menu, 438, 17);
		framesUntil(menu, () -> dialog(menu, 3) != null);
		assertEquals(3, menu.uPostTimes);
	}

	@Test
	public void aReplyThatIsNoMonthFailsLikeNoReplyAndKeepsTheMonth() throws Exception {
		MenuUi menu = menu();
		// The reply "busy" fails like no reply: dialog 3 shows, dialog 7 does not, and the saved
		// month stays at 5.
		MenuUi.mySaveFile.updateData("month", 5);
		answerEveryRequestWith("busy");
		touch(menu, 438, 17);
		framesUntil(menu, () -> dialog(menu, 3) != null);
		assertEquals(5, MenuUi.mySaveFile.getData("month", 0));
		assertNull(dialog(menu, 7));
	}

	@Test
	public void autoRefreshInANewMonthGivesDialog7() throws Exception {
		seed(MID, 500, "Tester");
		menu();
		MenuUi.mySaveFile.updateData("refreshData", 1);
		// refreshData 1 makes the launch refresh on its own. The saved month is set one ahead,
		// wrapping 12 to 12 % 12 + 1 = 1, so the server's month differs: dialog 7 shows and the
		// current month is saved.
		MenuUi.mySaveFile.updateData("month", LocalDate.now().getMonthValue() % 12 + 1);
		MenuUi menu = launch(MenuUi.class);
		framesUntil(menu, () -> dialog(menu, 7) != null);
		assertEquals(LocalDate.now().getMonthValue(), MenuUi.mySaveFile.getData("month", 0));
	}
}
