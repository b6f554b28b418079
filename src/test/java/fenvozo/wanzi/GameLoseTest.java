package fenvozo.wanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenvozo.wanzi.http.GT_Http;

import org.junit.Test;

/** The result screen (GameLose) after a run: the competition room, retry, menu and duels. */
public class GameLoseTest extends HostTest {

	/**
	 * The result of a run of 640 whose best is bestScore, once the falling man is gone; a duel
	 * against p1 when rivalScore is above 0.
	 */
	GameLose result(int bestScore, int rivalScore) {
		menu();
		MenuUi.mySaveFile.updateData("intro2", 1);
		MenuUi.mySaveFile.updateData("currentPosition", 640);
		MenuUi.mySaveFile.updateData("maxPosition", bestScore);
		// A rivalScore of 0 or less leaves bPK false, as HostTest resets it, so the screen shows a
		// plain result with no duel.
		if (rivalScore > 0) {
			MenuUi.bPK = true;
			MenuUi.mySaveFile.updateData("uPKMid", "p1");
			MenuUi.mySaveFile.updateData("uPKScore", rivalScore);
		}
		GameLose lose = launch(GameLose.class);
		// Sixty frames let the falling man finish first; bKeyAble must then be true, or the
		// touches that follow would be ignored.
		frames(lose, 60);
		assertTrue(lose.bKeyAble);
		return lose;
	}

	GameRank rankings() throws Exception {
		// The cast fails unless the screen that GameLose started is GameRank.
		GameRank rank = (GameRank) follow(nextStarted());
		framesUntilLoaded(rank);
		return rank;
	}

	@Test
	public void theCompetitionRoomSubmitsTheBestScoreAndShowsItInTheRankings() throws Exception {
		GameLose lose = result(640, 0);
		// digits() reads sprites 1 to 6, so 640 shows as the six digits "000640".
		assertEquals("000640", MenuUiTest.digits(lose.asScoreNum, 1, 7));
		assertEquals("000640", MenuUiTest.digits(lose.asHighScoreNum, 1, 7));
		// The point 79, 272 is the competition-room button, which submits the best score and
		// leaves this screen.
		touch(lose, 79, 272);
		framesUntil(lose, () -> lose.isFinishing());
		GameRank rank = rankings();
		// Tester is the only player on the server, so the row ranks first with 640 in both the
		// room list and the top list.
		assertEquals("1 640 0 Tester", String.join(" ", rank.asData[0]));
		assertEquals("1 640 0 Tester", String.join(" ", rank.asData2[0]));
	}

	@Test
	public void retryPlaysAgainAndExitGoesToTheMenu() {
		GameLose lose = result(900, 0);
		assertEquals("000900", MenuUiTest.digits(lose.asHighScoreNum, 1, 7));
		// Retry at 406, 269 starts GamePlay. The screen has then finished, so result() builds a
		// fresh one for the exit button at 245, 269.
		touch(lose, 406, 269);
		frames(lose, 20);
		assertEquals("GamePlay", nextScreen());
		lose = result(900, 0);
		touch(lose, 245, 269);
		frames(lose, 20);
		assertEquals("MenuUi", nextScreen());
	}

	/** Me and p1, whom I duel, already on the server. */
	void seedDuel() throws Exception {
		GT_Http.sendToServer(server.url() + "G02_SubmitScore?mid=p1&score=500.0&name=Rival");
		GT_Http.sendToServer(server.url() + "G02_SubmitScore?mid=" + MID + "&score=450.0&name=Tester");
	}

	@Test
	public void aWonDuelPostsTheWinAndTheScore() throws Exception {
		seedDuel();
		// My 640 beats the rival's 500, so uResultType is 1.
		GameLose lose = result(640, 500);
		assertEquals(1, MenuUi.uResultType);
		touch(lose, 240, 269);
		framesUntil(lose, () -> lose.isFinishing());
		// My record's last field now holds the 640 of this run, in place of the seeded 450.
		assertEquals("1$1$640", GT_Http.sendToServer(server.url() + "G02_GetUserInfo?mid=" + MID));
		GameRank rank = rankings();
		framesUntil(rank, () -> dialog(rank, 2) != null);
	}

	@Test
	public void aLostDuelPostsTheOpponentsWinAndTheScore() throws Exception {
		seedDuel();
		// The rival's 800 beats my 640, so uResultType is 2.
		GameLose lose = result(640, 800);
		assertEquals(2, MenuUi.uResultType);
		touch(lose, 240, 269);
		framesUntil(lose, () -> lose.isFinishing());
		// p1's record keeps its score of 500, while mine still takes 640, so a lost duel posts my
		// score as well.
		assertEquals("2$1$500", GT_Http.sendToServer(server.url() + "G02_GetUserInfo?mid=p1"));
		assertEquals("1$0$640", GT_Http.sendToServer(server.url() + "G02_GetUserInfo?mid=" + MID));
		GameRank rank = rankings();
		framesUntil(rank, () -> dialog(rank, 3) != null);
	}
}
