package fenvozo.wanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import fenvozo.wanzi.engine.PicButton;
import fenvozo.wanzi.http.GT_Http;

import org.junit.Test;

/** Rankings (GameRank), duels started from them, and the hall of fame (LinkWeb). */
public class GameRankTest extends HostTest {

	/** Twelve players p1..p12 with 1200 down to 100 points, and me. */
	void seedPlayers(int myScore) throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Player i scores (13 - i) * 100, so p1 has 1200 and p12 has 100.
			GT_Http.sendToServer(server.url() + "G02_SubmitScore?mid=p" + i + "&score=" + (13 - i) * 100 + ".0&name=Player" + i);
		}
		GT_Http.sendToServer(server.url() + "G02_SubmitScore?mid=" + MID + "&score=" + myScore + ".0&name=Tester");
	}

	/** The rankings as the menu's duel button opens them, after the first-visit intro. */
	GameRank openRankings() throws Exception {
		GameRank rank = (GameRank) fromMenu(180, 264);
		frames(rank, 5);
		// Dialog 4 is the first-visit intro; pressing its positive button lets the load go on.
		press(dialog(rank, 4), AlertDialog.BUTTON_POSITIVE);
		framesUntilLoaded(rank);
		return rank;
	}

	@Test
	public void theFirstLoadFillsMyRoomAndBothTopLists() throws Exception {
		seedPlayers(450);
		GameRank rank = openRankings();
		assertEquals(1, rank.uDataType);
		assertEquals("5 800 0 Player5", String.join(" ", rank.asData[0]));
		assertEquals("9 450 0 Tester", String.join(" ", rank.asData[4]));
		assertEquals("10 400 0 Player9", String.join(" ", rank.asData[5]));
		// The rank line follows my row: 4 * 33 + 73 = 205.
		assertEquals(4 * 33 + 73, rank.sRankline.getY());
		for (int i = 0; i < 4; i++) {
			assertTrue(rank.abPkBtn[i].isVisible());
		}
		// asData1 starts at rank 1, and row 9 of asData2 is rank 10.
		assertEquals("1 1200 0 Player1", String.join(" ", rank.asData1[0]));
		assertEquals("10 400 0 Player9", String.join(" ", rank.asData2[9]));
		// sDate's frame is the current month counted from 0.
		assertEquals(java.time.LocalDate.now().getMonthValue() - 1, rank.sDate.getFrameID());
	}

	@Test
	public void theLastPlayerInTheRoomGetsPkButtonsOnTheTopFourRowsAndTheTopLists() throws Exception {
		seedPlayers(50);
		GameRank rank = openRankings();
		assertEquals("13 50 0 Tester", String.join(" ", rank.asData[5]));
		assertEquals(5 * 33 + 73, rank.sRankline.getY());
		for (int i = 0; i < 4; i++) {
			assertTrue(rank.abPkBtn[i].isVisible());
		}
		assertEquals("1 1200 0 Player1", String.join(" ", rank.asData1[0]));
		assertEquals("1 1200 0 Player1", String.join(" ", rank.asData2[0]));
	}

	@Test
	public void tabsSwitchTablesPagesTurnAndBackFadesToTheMenu() throws Exception {
		seedPlayers(450);
		GameRank rank = openRankings();
		// The tab at 246, 31 switches to data type 2 and hides the pk buttons. The tab at 342, 31
		// switches to type 3 and shows the next-page button abBtn[2].
		touch(rank, 246, 31);
		assertEquals(2, rank.uDataType);
		assertEquals(2, rank.abTypeBtn[1].getFrameID());
		assertFalse(rank.abPkBtn[0].isVisible());
		touch(rank, 342, 31);
		assertEquals(3, rank.uDataType);
		assertTrue(rank.abBtn[2].isVisible());
		// The point 443, 285 turns to page 2, and the test waits until no load thread is left.
		// Page 2 starts at rank 11, and with 13 players row 3 is blank (" ") and the next button
		// hides.
		touch(rank, 443, 285);
		framesUntil(rank, () -> rank.tServerListener == null && rank.nVisitServerBegin == 0);
		assertEquals(2, rank.uScorePage);
		assertEquals("11 300 0 Player10", String.join(" ", rank.asData2[0]));
		assertEquals(" ", rank.asData2[3][0]);
		assertFalse(rank.abBtn[2].isVisible());
		// The point 33, 285 turns back to page 1.
		touch(rank, 33, 285);
		framesUntil(rank, () -> rank.tServerListener == null && rank.nVisitServerBegin == 0);
		assertEquals(1, rank.uScorePage);
		assertEquals("1 1200 0 Player1", String.join(" ", rank.asData2[0]));
		back(rank);
		frames(rank, 20);
		assertEquals("MenuUi", nextScreen());
	}

	@Test
	public void aTapOnTheEdgeOfAPkButtonDuelsThePlayerOnItsRowAlone() throws Exception {
		seedPlayers(450);
		GameRank rank = openRankings();
		PicButton pk = rank.abPkBtn[0];
		// The touch lands on the last pixel inside the button's bottom-right corner. Only row 0's
		// player, p5 with 800, is taken as the rival.
		touch(rank, pk.getX() + pk.getWidth() - 1, pk.getY() + pk.getHeight() - 1);
		framesUntil(rank, () -> rank.isFinishing());
		assertTrue(MenuUi.bPK);
		assertEquals("p5", MenuUi.mySaveFile.getData("uPKMid", ""));
		assertEquals(800, MenuUi.mySaveFile.getData("uPKScore", 0));
		GamePlay play = (GamePlay) follow(nextStarted());
		// The rival's 800 becomes the game's high score.
		assertEquals(800, play.uHighScore);
		frames(play, 10);
		touch(play, 240, 120);
		frames(play, 80);
		// A distance of 796, four short of 800, makes sGetIt visible within 4 frames.
		play.uPassedPosition = 796;
		frames(play, 4);
		assertTrue(play.sGetIt.isVisible());
	}

	@Test
	public void anUnknownPlayerIsAskedToPlayAGame() throws Exception {
		menu();
		// With intro2 saved there is no intro dialog. Because my id has no record on the server,
		// dialog 1 asks me to play, and its positive button opens GamePlay.
		MenuUi.mySaveFile.updateData("intro2", 1);
		GameRank rank = (GameRank) fromMenu(180, 264);
		framesUntil(rank, () -> dialog(rank, 1) != null);
		press(dialog(rank, 1), AlertDialog.BUTTON_POSITIVE);
		frames(rank, 20);
		assertEquals("GamePlay", nextScreen());
	}

	@Test
	public void failuresRetryThenOfferRetryOrQuit() throws Exception {
		menu();
		MenuUi.mySaveFile.updateData("intro2", 1);
		// With the server stopped, uPostTimes reaches 3 before dialog 0 offers a retry.
		server.stop();
		GameRank rank = launch(GameRank.class);
		framesUntil(rank, () -> dialog(rank, 0) != null);
		assertEquals(3, rank.uPostTimes);
		// A reply that is not a month fails the same way, and the recorded month stays.
		MenuUi.mySaveFile.updateData("month", 5);
		// The reply "busy" is not a month, so the retry also fails after 3 posts and the saved
		// month stays at 5. The negative button returns to MenuUi.
		answerEveryRequestWith("busy");
		press(dialog(rank, 0), AlertDialog.BUTTON_POSITIVE);
		framesUntil(rank, () -> dialog(rank, 0) != null);
		assertEquals(3, rank.uPostTimes);
		assertEquals(5, MenuUi.mySaveFile.getData("month", 0));
		press(dialog(rank, 0), AlertDialog.BUTTON_NEGATIVE);
		frames(rank, 20);
		assertEquals("MenuUi", nextScreen());
	}

	@Test
	public void theFameHallTabShowsTheServersHeroPage() throws Exception {
		seedPlayers(450);
		GameRank rank = openRankings();
		// The hall-of-fame tab at 436, 31 opens LinkWeb on herotop.jsp under the server URL.
		touch(rank, 436, 31);
		LinkWeb web = (LinkWeb) follow(nextStarted());
		WebView view = web.findViewById(R.id.wv1);
		assertEquals(server.url() + "herotop.jsp", shadowOf(view).getLastLoadedUrl());
		assertNotNull(web.findViewById(R.id.loadingbar));
	}
}
