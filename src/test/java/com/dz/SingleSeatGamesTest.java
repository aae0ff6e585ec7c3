/*
 * Drives the single-seat games end to end through a GameClient and also calls LHDBTable and
 * LHDBGameLogic directly. Game 1 is the fish game, where a fire reply carries FishIndex, Win and
 * CScore. Game 3 is the gem chain, where spins, chained spins and the bonus change the same
 * server-side LHDBTable that the test reads through serverUser()._inTable. The pure board tests
 * build tables with the board helpers at the end of the file. These helpers fill a rankNum by
 * rankNum grid row by row.
 */
package com.dz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dz.service.lhdb.GEM;
import com.dz.service.lhdb.LHDBGameLogic;
import com.dz.service.lhdb.LHDBTable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SingleSeatGamesTest {
	static final String FIRE = "{MsgType:4,SubMsgType:5,Msg:{fishIndex:%d,clip:%d}}";
	static final String SPIN = "{MsgType:4,SubMsgType:5,Msg:{clip:%d}}";

	@Test
	void fishFireWinsOrLosesTheClip() throws Exception {
		GameClient c = GameClient.player(1000).join(1);
		// fish 15 has the multiplier 1: always a hit, which pays back the clip
		JsonObject m = c.ask(String.format(FIRE, 15, 10), 4, 5);
		assertEquals(15, m.get("FishIndex").getAsInt());
		assertEquals(10, m.get("Win").getAsInt());
		assertEquals(1000, m.get("CScore").getAsInt());
		// Fish 0 with clip 10 either misses (win 0, score 990) or pays twice the clip (win 20,
		// score 1010), and the database must agree either way.
		m = c.ask(String.format(FIRE, 0, 10), 4, 5);
		int win = m.get("Win").getAsInt();
		assertTrue(win == 0 || win == 20);
		assertEquals(win == 0 ? 990 : 1010, m.get("CScore").getAsInt());
		assertEquals(m.get("CScore").getAsInt(), c.dbScore());
		// A clip of 5000 is more than the score of about 1000, so the shot is refused with
		// FishIndex -1 and the score stays equal to the stored one.
		m = c.ask(String.format(FIRE, 0, 5000), 4, 5);
		assertEquals(-1, m.get("FishIndex").getAsInt());
		assertEquals(c.dbScore(), m.get("CScore").getAsInt());
	}

	@Test
	void gemChainErrorAnswersReachThePlayer() throws Exception {
		GameClient c = GameClient.player(50).join(3);
		// Clips of -1 and 2000001 are both out of range (Success -2, empty board), while 51 is
		// valid but more than the 50 held (Success -1, score untouched).
		JsonObject m = c.ask(String.format(SPIN, -1), 4, 5);
		assertEquals(-2, m.get("Success").getAsInt());
		assertEquals(0, m.get("gemTable").getAsJsonArray().size());
		assertEquals(-2, c.ask(String.format(SPIN, 2000001), 4, 5).get("Success").getAsInt());
		m = c.ask(String.format(SPIN, 51), 4, 5);
		assertEquals(-1, m.get("Success").getAsInt());
		assertEquals(50, m.get("CScore").getAsInt());
	}

	@Test
	void gemChainSpinsPayAndChainWithTheSameBet() throws Exception {
		GameClient c = GameClient.player(100000).join(3);
		LHDBTable tab = (LHDBTable) c.serverUser()._inTable;
		int bricks = tab.zhuantou;
		int score = 100000;
		boolean expectFirst = true;
		boolean chained = false;
		// The loop stops after the first chained spin or after 100 spins. Any nonzero Win, brick
		// spins (-1) included, makes the next spin a chained one with first 0.
		for (int i = 0; i < 100 && !chained; i++) {
			// Chained spins send clip 999, yet Clip must still read 10, so the server keeps the
			// opening bet.
			JsonObject m = c.ask(String.format(SPIN, expectFirst ? 10 : 999), 4, 5);
			assertEquals(1, m.get("Success").getAsInt());
			assertEquals(expectFirst ? 1 : 0, m.get("first").getAsInt());
			assertEquals(10, m.get("Clip").getAsInt());
			int rankNum = m.get("rankNum").getAsInt();
			assertEquals(rankNum, m.get("topTable").getAsJsonArray().size());
			int win = m.get("Win").getAsInt();
			// each brick (15) on the board counts zhuantou down and makes the spin's win -1
			int shown = 0;
			for (int g = 0; g < rankNum * rankNum; g++) {
				shown += m.get("gemTable").getAsJsonArray().get(g).getAsInt() == 15 ? 1 : 0;
			}
			// bricks holds zhuantou from before this spin, so the drop equals the bricks shown on
			// the returned board.
			assertEquals(shown, bricks - tab.zhuantou);
			assertEquals(shown > 0, win == -1);
			bricks = tab.zhuantou;
			if (win != -1) {
				// The payout is recomputed on a fresh table rebuilt from the reply's gemTable and
				// must match the server's Win.
				assertEquals(LHDBGameLogic.winHowMuch(board(m.get("gemTable").getAsJsonArray(), rankNum), null, 10), win);
			}
			// Only an opening spin costs the clip, and a brick result (-1) adds nothing: a first
			// spin winning 30 moves 100000 to 100020.
			score += (expectFirst ? -10 : 0) + Math.max(win, 0);
			assertEquals(score, m.get("CScore").getAsInt());
			chained = !expectFirst;
			expectFirst = win == 0;
		}
		assertTrue(chained);
		assertEquals(score, c.dbScore());
	}

	@Test
	void gemChainBonusOnlyAfterTheBricks() throws Exception {
		GameClient c = GameClient.player(0).join(3);
		LHDBTable tab = (LHDBTable) c.serverUser()._inTable;
		// Setting the shared server table directly puts it in the state where the bonus
		// (SubMsgType 6) is allowed.
		tab.zhuantou = 0;
		tab.guanqia = 3;
		JsonObject m = c.ask("{MsgType:4,SubMsgType:6,Msg:''}", 4, 6);
		assertTrue(m.get("index").getAsInt() >= 0 && m.get("index").getAsInt() < 4);
		assertEquals(6, m.get("wins").getAsJsonArray().size());
		// the reset table has its bricks again, so a second bonus closes the connection
		c.send("{MsgType:4,SubMsgType:6,Msg:''}");
		// The close is polled every 100 ms for up to about 5 seconds.
		for (int i = 0; i < 50 && !c.closed; i++) {
			Thread.sleep(100);
		}
		assertTrue(c.closed);
	}

	@Test
	void gemGroupsOfRankNumAreDestroyedAndPaid() {
		LHDBTable tab = board(new int[] {
				0, 0, 0, 0,
				1, 1, 1, 2,
				1, 2, 3, 2,
				1, 3, 2, 3 }, 4);
		List destroyList = new ArrayList();
		// Groups are listed in scan order from the top row: the four 0s, then the five connected
		// 1s in (1,0),(1,1),(1,2),(2,0),(3,0). The 2s and 3s form no group of four.
		LHDBGameLogic.findGemToDestroy(tab._gemTable, destroyList, 4);
		assertEquals(2, destroyList.size());
		assertEquals(4, ((List) destroyList.get(0)).size());
		assertEquals(5, ((List) destroyList.get(1)).size());
		assertTrue(tab._gemTable[3][0]._isDestroy);
		assertFalse(tab._gemTable[1][3]._isDestroy);
		// four of kind 0 pay 2 times, five of kind 1 pay 5 times the clip
		assertEquals(70, LHDBGameLogic.winHowMuch(tab, null, 10));
		// A checkerboard has no two equal neighbours, so nothing is destroyed and nothing is paid.
		assertEquals(0, LHDBGameLogic.winHowMuch(board(new int[] {
				0, 1, 0, 1,
				1, 0, 1, 0,
				0, 1, 0, 1,
				1, 0, 1, 0 }, 4), null, 10));
	}

	@Test
	void clearedBoardMovesToTheLevelOfTheBricksLeft() {
		LHDBTable tab = new LHDBTable(0, 3);
		// Each row is {zhuantou, expected guanqia, expected rankNum}. 30 and 16 both give level 2
		// while 15 gives level 3, and rankNum is guanqia plus 3 in every row.
		int[][] levels = { { 45, 1, 4 }, { 30, 2, 5 }, { 16, 2, 5 }, { 15, 3, 6 }, { 0, 3, 6 } };
		for (int[] level : levels) {
			tab.zhuantou = level[0];
			tab.clearGEM();
			assertEquals(level[1], tab.guanqia);
			assertEquals(level[2], tab.rankNum);
			assertEquals(null, tab._gemTable[0][0]);
		}
	}

	/**
	 * Converts a reply's flat gemTable array into a table for offline scoring.
	 */
	static LHDBTable board(JsonArray gems, int rankNum) {
		int[] types = new int[gems.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = gems.get(i).getAsInt();
		}
		return board(types, rankNum);
	}

	static LHDBTable board(int[] types, int rankNum) {
		LHDBTable tab = new LHDBTable(0, 3);
		tab.rankNum = rankNum;
		tab._gemTable = new GEM[rankNum][rankNum];
		for (int i = 0; i < types.length; i++) {
			// Cell i goes to row i / rankNum, column i % rankNum. With rankNum 4, cell 7 lands at
			// [1][3]. More than rankNum² types would overflow the grid, and fewer leave null
			// cells.
			tab._gemTable[i / rankNum][i % rankNum] = new GEM(types[i]);
		}
		return tab;
	}
}
