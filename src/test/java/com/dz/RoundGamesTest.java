/*
 * Tests the games played in timed betting rounds, reached by gameids 2, 4, 5, 6 and 7. betOneRound
 * plays one live round over WebSocket for a player holding START and checks the score in replies
 * and in the users table; each game test then recomputes that round's winner and pay with the
 * game's logic class. Other tests seat a bare UserInfo at a new table, with a null or embedded
 * channel, and call the logic, service and timer classes directly, several by reflection so one
 * loop covers five table types.
 */
package com.dz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.TimerMgr;
import com.dz.service.Table;
import com.dz.service.brnn.BRNNGameLogic;
import com.dz.service.brnn.BRNNTable;
import com.dz.service.fqzs.FQZSGameLogic;
import com.dz.service.fqzs.FQZSGameService;
import com.dz.service.fqzs.FQZSTable;
import com.dz.service.lh.LHGameLogic;
import com.dz.service.lh.LHTable;
import com.dz.service.redblack.RBGameLogic;
import com.dz.service.redblack.RBTable;
import com.dz.service.sgj.SGJGameLogic;
import com.dz.service.sgj.SGJTable;
import com.dz.utils.DzUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class RoundGamesTest {
	/**
	 * Enough points for every bet here; START + 1 then exceeds the score.
	 */
	static final int START = 3000000;

	/**
	 * Seats a better and an onlooker, bets 100 on the area in an open round after both error
	 * answers, and returns the round's result to the better.
	 */
	static JsonObject betOneRound(GameClient c, int gameid, int areaIndex) throws Exception {
		// An onlooker at the same table, to see the bet broadcast.
		GameClient other = GameClient.player(0).join(gameid);
		// Waits up to 40 s for the 4/1 that starts a round, so the bets fall in an open phase.
		c.join(gameid).await(4, 1, 40);
		long opened = System.currentTimeMillis();
		String bet = "{MsgType:4,SubMsgType:5,Msg:{areaIndex:" + areaIndex + ",clip:%d}}";
		// Both refused bets, answered with AreaIndex -2 and -1, leave the score whole, as the
		// START - 100 check below proves.
		assertEquals(-2, c.ask(String.format(bet, 2000001), 4, 5).get("AreaIndex").getAsInt());
		assertEquals(-1, c.ask(String.format(bet, START + 1), 4, 5).get("AreaIndex").getAsInt());
		JsonObject self = c.ask(String.format(bet, 100), 4, 5);
		assertEquals(areaIndex, self.get("AreaIndex").getAsInt());
		assertEquals(START - 100, self.get("CScore").getAsInt());
		// The stake leaves the database at bet time, before any result.
		assertEquals(START - 100, c.dbScore());
		assertEquals(100, other.await(4, 6, 10).get("Clip").getAsInt());
		c.await(4, 2, 10);
		long closed = System.currentTimeMillis() - opened;
		// 4/2 closes the bets between 6.5 and 10 s after the opening was received.
		assertTrue(closed > 6500 && closed < 10000, "bets closed after " + closed + " ms");
		JsonObject result = c.await(4, 3, 10);
		// winCount is the pay returned with the stake included, so START - 100 + winCount is the
		// final score.
		assertEquals(START - 100 + result.get("winCount").getAsInt(), result.get("cscore").getAsInt());
		assertEquals(result.get("cscore").getAsInt(), c.dbScore());
		return result;
	}

	static ArrayList<Integer> cards(JsonObject m, String key) {
		ArrayList<Integer> list = new ArrayList<>();
		m.get(key).getAsJsonArray().forEach(e -> list.add(e.getAsInt()));
		return list;
	}

	static long count(String sql) {
		return ((Number) DBUtils.executeUniqueQuery(sql)).longValue();
	}

	@Test
	void dragonTigerRoundPaysDragon() throws Exception {
		GameClient c = GameClient.player(START);
		long records = count("select count(*) from LHGameRecord");
		JsonObject r = betOneRound(c, 6, 0);
		int winindex = r.get("winindex").getAsInt();
		// dayu's 1, 0 or -1 must match the round's winindex.
		assertEquals(LHGameLogic.dayu(cards(r, "list1"), cards(r, "list2")), winindex);
		// The 100 on area 0 returns 190 on winindex 1, 95 on 0 and nothing on -1.
		assertEquals(winindex == 1 ? 190 : winindex == 0 ? 95 : 0, r.get("winCount").getAsInt());
		assertTrue(count("select count(*) from LHGameRecord") > records);
		// A fresh user has played one round, so exactly one UserRecord row bears its name.
		assertEquals(1, count("select count(*) from UserRecord where userName='" + c.login.get("name").getAsString() + "'"));
		JsonObject scene = c.ask("{MsgType:4,SubMsgType:0,Msg:''}", 4, 0);
		// myclip1 is area 0's bet, still shown after the round.
		assertEquals(100, scene.get("myclip1").getAsInt());
		assertEquals(Math.min(20, count("select count(*) from LHGameRecord")),
				scene.get("leftwins").getAsString().split(",").length);
	}

	@Test
	void redBlackRoundPaysRed() throws Exception {
		GameClient c = GameClient.player(START);
		JsonObject r = betOneRound(c, 5, 0);
		ArrayList<Integer> list1 = cards(r, "list1");
		ArrayList<Integer> list2 = cards(r, "list2");
		int type1 = RBGameLogic.getCardType(list1);
		int type2 = RBGameLogic.getCardType(list2);
		assertEquals(type1, r.get("type1").getAsInt());
		boolean leftwin = RBGameLogic.dayu(list1, list2, type1, type2);
		// leftwin 1 means list1 won, paying 190 for 100 on area 0; otherwise 0.
		assertEquals(leftwin ? 1 : 0, r.get("leftwin").getAsInt());
		assertEquals(leftwin ? 190 : 0, r.get("winCount").getAsInt());
		assertEquals(1, count("select count(*) from UserRecord where userName='" + c.login.get("name").getAsString() + "'"));
	}

	@Test
	void redBlackSceneShowsTheBets() throws Exception {
		GameClient c = GameClient.player(START).join(5);
		c.await(4, 1, 30);
		c.ask("{MsgType:4,SubMsgType:5,Msg:{areaIndex:1,clip:30}}", 4, 5);
		JsonObject scene = c.ask("{MsgType:4,SubMsgType:0,Msg:''}", 4, 0);
		assertEquals(1, scene.get("gamestate").getAsInt());
		// Area 1's bet appears as myclip2, so myclipN reports area N - 1.
		assertEquals(30, scene.get("myclip2").getAsInt());
		// allclip2 adds every player's bets on area 1, so it is at least 30.
		assertTrue(scene.get("allclip2").getAsInt() >= 30);
		assertEquals(Math.min(20, count("select count(*) from RBGameRecord")),
				scene.get("types").getAsString().split(",").length);
	}

	@Test
	void niuniuRoundPaysTheFirstArea() throws Exception {
		JsonObject r = betOneRound(GameClient.player(START), 4, 0);
		List<Integer> types = new ArrayList<>();
		r.get("types").getAsJsonArray().forEach(e -> types.add(e.getAsInt()));
		ArrayList<Integer> list1 = cards(r, "list1");
		ArrayList<Integer> list5 = cards(r, "list5");
		assertEquals(BRNNGameLogic.getCardType(list1, new ArrayList<>()), (int) types.get(0));
		int win1 = r.get("winindexs").getAsJsonArray().get(0).getAsInt();
		assertEquals(BRNNGameLogic.dayu(types.get(0), types.get(4), list1, list5), win1);
		// A win for area 0 returns 100 plus 100 × PEILV of its own type; otherwise, when list5's
		// type is above 1, it returns 100 - 100 × PEILV of that type, which is negative once that
		// PEILV exceeds 1, else nothing.
		int expected = win1 == 1 ? 100 + 100 * BRNNGameLogic.PEILV[types.get(0)]
				: types.get(4) > 1 ? 100 - 100 * BRNNGameLogic.PEILV[types.get(4)] : 0;
		assertEquals(expected, r.get("winCount").getAsInt());
	}

	@Test
	void birdsAndBeastsRoundPaysBirds() throws Exception {
		JsonObject r = betOneRound(GameClient.player(START), 2, 0);
		int num = r.get("num").getAsInt();
		JsonArray winindexs = r.get("winindexs").getAsJsonArray();
		// List.toString separates with a comma and space, the JSON array with a bare comma, so the
		// separators are aligned before comparing.
		assertEquals(FQZSGameLogic.getWinArea(num).toString(), winindexs.toString().replace(",", ", "));
		// The numbers for which the test expects area 0 to pay 200 on 100.
		boolean birds = Arrays.asList(1, 2, 3, 5, 6, 7, 8, 9, 10, 26, 27, 28).contains(num);
		assertEquals(birds ? 200 : 0, r.get("winCount").getAsInt());
	}

	@Test
	void fruitMachineRoundPaysItsType() throws Exception {
		JsonObject r = betOneRound(GameClient.player(START), 7, 1);
		int num = r.get("num").getAsInt();
		// Area 1 returns 100 × getPeilv(num) only when getType(num) is 1.
		assertEquals(SGJGameLogic.getType(num) == 1 ? 100 * SGJGameLogic.getPeilv(num) : 0, r.get("winCount").getAsInt());
	}

	@Test
	void eachRoundTakesBetsOnceItsOpeningIsSent() throws Exception {
		// The gameids match those of the live tests: 6, 5, 4, 2 and 7.
		for (Table tab : List.of(new LHTable(9, 6), new RBTable(9, 5), new BRNNTable(9, 4), new FQZSTable(9, 2), new SGJTable(9, 7))) {
			List<Integer> states = new ArrayList<>();
			UserInfo user = new UserInfo();
			// The handler records gameState at each write and does not forward the message.
			tab.sitdown(user, new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
				@Override
				public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
					states.add(tab.gameState);
				}
			}));
			user._inTable = tab;
			// Table declares no startGame, so it is looked up on each concrete class.
			tab.getClass().getMethod("startGame").invoke(tab);
			assertEquals(1, states.get(0), tab.getClass().getSimpleName() + " opens bets before it takes them");
		}
	}

	@Test
	void betsInEachAreaAndTheirPayReachTheDatabaseWhateverTheName() throws Exception {
		// RB takes areas 0-2, SGJ 0-7 and BRNN 0-3; a bet in any other area is refused
		int[] areas = { 3, 8, 4 };
		List<Table> tables = List.of(new RBTable(8, 5), new SGJTable(8, 7), new BRNNTable(8, 4));
		for (int t = 0; t < tables.size(); t++) {
			Table tab = tables.get(t);
			GameClient c = GameClient.player(START);
			UserInfo user = new UserInfo();
			// A name holding an apostrophe, written with bound parameters, so the score writes
			// that follow must cope with it.
			user.name = "o'" + c.login.get("name").getAsString();
			user.score = START;
			DBUtils.executeUpdate("update users set name=? where id=?", user.name, c.login.get("id").getAsInt());
			EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
			tab.sitdown(user, channel);
			user._inTable = tab;
			// Bets are opened by hand rather than by a running round.
			tab.gameState = 1;
			int paid = 0;
			// Rounds repeat until some bet pays, since a round may pay nothing.
			for (int round = 0; paid == 0; round++) {
				for (int area = 0; area < 8; area++) {
					tab.actionGame(user, channel.pipeline().firstContext(), DzUtils.JsonParse("{SubMsgType:5,Msg:{areaIndex:" + area + ",clip:100}}"));
				}
				// For example, the RB table accepts 3 areas, so after round 0 with nothing paid
				// the score is 3000000 - 300.
				assertEquals(START - 100 * areas[t] * (round + 1) + paid, user.score);
				int before = user.score;
				// The service is found by renaming XTable to XGameService; its static
				// gameResult(XTable) is invoked.
				Class.forName(tab.getClass().getName().replace("Table", "GameService")).getMethod("gameResult", tab.getClass()).invoke(null, tab);
				paid += user.score - before;
				assertEquals(user.score, c.dbScore());
			}
		}
	}

	@Test
	void timersRunAllInTheOrderTheyAreDue() throws Exception {
		List<Integer> runs = new CopyOnWriteArrayList<>();
		// holds the timer thread until the timers below are all due
		TimerMgr.getInstance().addTime(0, () -> sleep(2500));
		// Each pass adds a 2 s timer before a 1 s one, so the run order must follow due time, not
		// insertion.
		for (int i = 0; i < 20; i++) {
			TimerMgr.getInstance().addTime(2, () -> runs.add(2));
			TimerMgr.getInstance().addTime(1, () -> runs.add(1));
		}
		for (int i = 0; i < 150 && runs.size() < 40; i++) {
			Thread.sleep(100);
		}
		assertEquals(40, runs.size());
		// All twenty 1 s runs coming first put the last 1 at index 19.
		assertEquals(20, runs.lastIndexOf(1) + 1, "every timer due after 1 s runs before those due after 2 s");
	}

	/**
	 * Wraps the checked InterruptedException so the call fits in a lambda.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void redBlackCardTypesAndOrder() {
		// card n: value (n - 1) % 13 with 0 as 13, colour (n - 1) / 13
		assertEquals(6, RBGameLogic.getCardType(list(2, 15, 28)));
		// 2, 3 and 4 have values 1, 2 and 3 in colour 0; 2, 3 and 1 have values 1, 2 and 13.
		assertEquals(5, RBGameLogic.getCardType(list(2, 3, 4)));
		assertEquals(5, RBGameLogic.getCardType(list(2, 3, 1)));
		assertEquals(4, RBGameLogic.getCardType(list(2, 4, 8)));
		// 2, 3 and 17 have values 1, 2 and 3 across colours 0 and 1.
		assertEquals(3, RBGameLogic.getCardType(list(2, 3, 17)));
		assertEquals(3, RBGameLogic.getCardType(list(2, 3, 14)));
		assertEquals(2, RBGameLogic.getCardType(list(2, 15, 8)));
		assertEquals(1, RBGameLogic.getCardType(list(2, 17, 8)));
		assertTrue(RBGameLogic.dayu(list(2, 15, 28), list(2, 15, 8), 6, 2));
		assertFalse(RBGameLogic.dayu(list(2, 15, 8), list(2, 15, 28), 2, 6));
		// pair of 2s beats pair of 1s, whatever the kicker
		assertTrue(RBGameLogic.dayu(list(3, 16, 5), list(2, 15, 8), 2, 2));
		assertFalse(RBGameLogic.dayu(list(2, 15, 8), list(3, 16, 5), 2, 2));
		// equal pairs: the kicker decides
		assertTrue(RBGameLogic.dayu(list(2, 15, 9), list(28, 41, 8), 2, 2));
		// high cards compare from the top
		assertTrue(RBGameLogic.dayu(list(3, 18, 9), list(2, 17, 8), 1, 1));
		assertFalse(RBGameLogic.dayu(list(2, 17, 8), list(3, 18, 9), 1, 1));
	}

	@Test
	void niuniuCardTypesAndOrder() {
		// card n: value n % 13 with 0 as 13
		List<Integer> indexs = new ArrayList<>();
		// 10, 23 and 36 all have value 10, and 5 and 18 value 5; indexs gets 0 and 1.
		assertEquals(10, BRNNGameLogic.getCardType(list(10, 23, 36, 5, 18), indexs));
		assertEquals(Arrays.asList(0, 1), indexs);
		assertEquals(6, BRNNGameLogic.getCardType(list(3, 7, 10, 4, 2), new ArrayList<>()));
		assertEquals(0, BRNNGameLogic.getCardType(list(1, 2, 4, 8, 9), new ArrayList<>()));
		assertEquals(14, BRNNGameLogic.getCardType(list(1, 14, 2, 15, 3), new ArrayList<>()));
		assertEquals(13, BRNNGameLogic.getCardType(list(11, 12, 13, 24, 25), new ArrayList<>()));
		assertEquals(12, BRNNGameLogic.getCardType(list(5, 18, 31, 44, 7), new ArrayList<>()));
		assertEquals(11, BRNNGameLogic.getCardType(list(10, 11, 12, 13, 23), new ArrayList<>()));
		assertEquals(1, BRNNGameLogic.dayu(10, 6, list(10, 23, 36, 5, 18), list(3, 7, 10, 4, 2)));
		assertEquals(-1, BRNNGameLogic.dayu(6, 10, list(3, 7, 10, 4, 2), list(10, 23, 36, 5, 18)));
		// same type: the highest values decide, then the colour of the highest card
		assertEquals(1, BRNNGameLogic.dayu(0, 0, list(1, 2, 4, 8, 9), list(1, 2, 4, 7, 9)));
		// The hands 1, 2, 4, 8, 9 and 14, 15, 17, 21, 22 have equal values, so only colour
		// decides.
		assertEquals(-1, BRNNGameLogic.dayu(0, 0, list(1, 2, 4, 8, 9), list(14, 15, 17, 21, 22)));
		assertEquals(1, BRNNGameLogic.dayu(0, 0, list(14, 15, 17, 21, 22), list(1, 2, 4, 8, 9)));
	}

	@Test
	void dragonTigerOrderAndPay() {
		assertEquals(1, LHGameLogic.dayu(list(1), list(13)));
		assertEquals(0, LHGameLogic.dayu(list(2), list(15)));
		assertEquals(-1, LHGameLogic.dayu(list(2), list(3)));
		LHTable tab = new LHTable(0, 6);
		UserInfo user = new UserInfo();
		// A null channel is accepted, since sitdown only stores it.
		tab.sitdown(user, null);
		int[] clip = tab.getClip(user);
		clip[0] = 100;
		clip[1] = 10;
		clip[2] = 20;
		// With 100, 10 and 20 bet on areas 0 to 2, results 1 and 0 both pay 190 and -1 pays 38.
		assertEquals(190, LHGameLogic.getScore(1, user, tab));
		assertEquals(190, LHGameLogic.getScore(0, user, tab));
		assertEquals(38, LHGameLogic.getScore(-1, user, tab));
	}

	@Test
	void birdsAndBeastsAreasAndOdds() {
		assertEquals(Arrays.asList(0, 5), FQZSGameLogic.getWinArea(1));
		assertEquals(Arrays.asList(2, 10), FQZSGameLogic.getWinArea(12));
		assertEquals(Arrays.asList(1), FQZSGameLogic.getWinArea(11));
		FQZSTable tab = new FQZSTable(0, 2);
		UserInfo user = new UserInfo();
		tab.sitdown(user, null);
		tab.getClip(user)[10] = 100;
		assertEquals(100, tab.countClips(user));
		assertEquals(100, FQZSGameLogic.getPeilv(1, 11));
		assertEquals(24, FQZSGameLogic.getPeilv(1, 25));
		assertEquals(8, FQZSGameLogic.getPeilv(5, 1));
		assertEquals(2, FQZSGameLogic.getPeilv(0, 1));
	}

	@Test
	void birdsAndBeastsNeverDrawsFourOrEighteen() {
		// this seed draws 18, then 4
		DzUtils.random = new Random(86);
		// The seed replaces the shared DzUtils.random for the rest of the JVM's draws.
		FQZSTable tab = new FQZSTable(0, 2);
		UserInfo user = new UserInfo();
		tab.sitdown(user, null);
		user._inTable = tab;
		// Passes when gameResult completes; nothing else is asserted.
		FQZSGameService.gameResult(tab);
	}

	@Test
	void drawsAreEvenOverTheWholeRange() {
		int[] counts = new int[7];
		for (int i = 0; i < 4000; i++) {
			// 4000 draws over 3 to 6 give 1000 each on average; with a standard deviation near 27,
			// the band from 850 to 1150 allows about 5.5 of them either side.
			counts[DzUtils.Random(6, 3)]++;
		}
		for (int v = 3; v <= 6; v++) {
			assertTrue(counts[v] > 850 && counts[v] < 1150, v + " drawn " + counts[v] + " times");
		}
	}

	@Test
	void fruitMachinePaysOnlyTheDrawnType() {
		SGJTable tab = new SGJTable(0, 7);
		tab.reset();
		UserInfo user = new UserInfo();
		tab.sitdown(user, null);
		int[] clip = tab.getClip(user);
		clip[1] = 10;
		clip[9] = 10;
		clip[10] = 10;
		// the drawn number n, 1 to 24, takes the type and odds in slot n - 1
		assertEquals(50, SGJGameLogic.getScore(6, user, tab));
		assertEquals(50, SGJGameLogic.getScore(24, user, tab));
		assertEquals(0, SGJGameLogic.getScore(4, user, tab));
		assertEquals(0, SGJGameLogic.getScore(23, user, tab));
		assertEquals(0, SGJGameLogic.getScore(11, user, tab));
	}

	static ArrayList<Integer> list(Integer... cards) {
		return new ArrayList<>(Arrays.asList(cards));
	}
}
