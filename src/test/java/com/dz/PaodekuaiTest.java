/*
 * Tests the card game at gameid 8 both through a live WebSocket client and by calling PlayLogic,
 * AnalyzePoke, Card and Main directly. The network tests join a table, fetch the seat's 16 dealt
 * cards with a 4/1 request, play with 4/2 or 4/20 messages and inspect the server's PDKTable
 * through GameClient.serverUser. The direct tests build hands with cards(), which cycles colours
 * so equal names stay distinct, and check play types, comparison, tips, shuffling, hand analysis
 * and card numbering.
 */
package com.dz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dz.service.pdk.PDKTable;
import com.dz.service.pdk.logic.AnalyzePoke;
import com.dz.service.pdk.logic.Card;
import com.dz.service.pdk.logic.Main;
import com.dz.service.pdk.logic.PlayLogic;
import com.dz.service.pdk.logic.PokeType;
import com.dz.utils.DzUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PaodekuaiTest {

	static List<Card> dealtHand(GameClient c) throws Exception {
		// The dealt hand comes back as a cards array, turned into Cards by DzUtils.CardsToList.
		return DzUtils.CardsToList(c.ask("{MsgType:4,SubMsgType:1,Msg:''}", 4, 1).get("cards").getAsJsonArray());
	}

	static List<Card> play(JsonObject m, int index) {
		// In the plays checked below, index is 2 after the first seat plays, 3 after the second
		// and 1 after the third.
		assertEquals(index, m.get("index").getAsInt());
		return DzUtils.CardsToList(m.get("cards").getAsJsonArray());
	}

	@Test
	void dealGivesTheSeatSixteenOfTheDeck() throws Exception {
		GameClient c = GameClient.player(0).join(8);
		List<Card> hand = dealtHand(c);
		assertEquals(16, new HashSet<>(hand).size());
		assertTrue(Main.initCard().containsAll(hand));
		PDKTable tab = (PDKTable) c.serverUser()._inTable;
		// Same cards in the same order as the first seat's hand on the server.
		assertEquals(hand, tab.ps[0].getCards());
		assertEquals(hand.toString().replace(" ", ""), tab.cards.get(0).toString().replace(" ", ""));
		assertEquals(3, tab.cards.size());
	}

	@Test
	void computerPlayersAnswerThePlay() throws Exception {
		GameClient c = GameClient.player(0).join(8);
		List<Card> hand = dealtHand(c);
		PDKTable tab = (PDKTable) c.serverUser()._inTable;
		List<Card> mine = hand.subList(0, 1);
		// List.toString prints the single card as its number in brackets, which the server reads
		// as the outs array.
		JsonObject m = c.ask("{MsgType:4,SubMsgType:2,index:1,outs:" + mine + "}", 4, 2);
		assertEquals(mine, play(m, 2));
		assertEquals(0, m.get("iswin").getAsInt());
		assertEquals(15, tab.ps[0].getCards().size());
		assertFalse(tab.ps[0].getCards().contains(mine.get(0)));
		List<Card> third = computersAnswer(c, tab, mine, 16, 16);
		// an empty play passes: the second player beats the third's play, or leads after his pass
		m = c.ask("{MsgType:4,SubMsgType:2,index:1,outs:[]}", 4, 2);
		assertTrue(play(m, 2).isEmpty());
		assertEquals(15, tab.ps[0].getCards().size());
		List<Card> second = play(c.await(4, 2, 5), 3);
		assertTrue(third.isEmpty() ? !second.isEmpty() : second.isEmpty() || PlayLogic.compare(third, second));
		c.await(4, 2, 7);
	}

	/** The second and third player's answers to a play, each taken from his hand. */
	static List<Card> computersAnswer(GameClient c, PDKTable tab, List<Card> played, int held2, int held3) throws Exception {
		List<Card> second = play(c.await(4, 2, 5), 3);
		// compare(a, b) holds when b may follow a, as the compare test shows, so this accepts a
		// pass or a higher play.
		assertTrue(second.isEmpty() || PlayLogic.compare(played, second));
		assertEquals(held2 - second.size(), tab.ps[1].getCards().size());
		List<Card> third = play(c.await(4, 2, 7), 1);
		// After a pass by the second seat the third must beat the original play instead.
		assertTrue(third.isEmpty() || PlayLogic.compare(second.isEmpty() ? played : second, third));
		// The held counts are the hand sizes before answering; each shrinks by exactly the cards
		// played.
		assertEquals(held3 - third.size(), tab.ps[2].getCards().size());
		return third;
	}

	@Test
	void playingTheWholeHandWins() throws Exception {
		GameClient c = GameClient.player(0).join(8);
		List<Card> hand = dealtHand(c);
		JsonObject m = c.ask("{MsgType:4,SubMsgType:2,index:1,outs:" + hand + "}", 4, 2);
		// The dealt hand is random, so this expects a win whatever the 16 cards form.
		assertEquals(1, m.get("iswin").getAsInt());
	}

	@Test
	void tablePlayTakesTheListedCardsFromTheHand() throws Exception {
		GameClient c = GameClient.player(0).join(8);
		List<Card> hand = dealtHand(c);
		PDKTable tab = (PDKTable) c.serverUser()._inTable;
		// A comma list with an empty entry, a 99 preceded by a space and the first card repeated;
		// only the first two cards are expected to leave the hand.
		String first = hand.get(0) + "," + hand.get(1) + ",, 99," + hand.get(0);
		// The answer's Msg is itself a JSON string, so it is parsed a second time.
		JsonObject m = JsonParser.parseString(c.ask("{MsgType:4,SubMsgType:20,Msg:{cards:'" + first + "'}}", 4, 2)
				.get("Msg").getAsString()).getAsJsonObject();
		assertEquals(0, m.get("who").getAsInt());
		assertEquals(1, m.get("index").getAsInt());
		assertEquals(hand.subList(0, 2).toString().replace(" ", ""), m.get("cards").toString());
		assertEquals(14, tab.cards.get(0).size());
		String rest = hand.subList(2, 16).stream().map(Card::toString).collect(Collectors.joining(","));
		// The remaining 14 cards empty the hand, which should end the game with a 4/3 message.
		c.send("{MsgType:4,SubMsgType:20,Msg:{cards:'" + rest + "'}}");
		JsonObject over = JsonParser.parseString(c.await(4, 3, 10).get("Msg").getAsString()).getAsJsonObject();
		assertEquals(0, over.get("win").getAsInt());
		assertEquals(0, over.get("cards1").getAsJsonArray().size());
		assertEquals(16, over.get("cards2").getAsJsonArray().size());
		// tab.cards may still be filled when the result arrives, so it is polled for up to 5 s, 50
		// times 100 ms.
		for (int i = 0; i < 50 && !tab.cards.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(tab.cards.isEmpty());
	}

	@Test
	void consoleGameEndsWithAWinner() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// Runs main on another thread and abandons it after 10 s, so an endless game fails
			// instead of hanging.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Main.main(new String[0]));
		} finally {
			System.setOut(out);
		}
		// (?s) lets the dot cross newlines, so the winner line may appear anywhere in the output.
		assertTrue(printed.toString().matches("(?s).*p[123] Win Game.*"));
	}

	@Test
	void everyCardHasItsOwnNumber() {
		List<Card> deck = Main.initCard();
		assertEquals(48, deck.stream().map(Card::toString).distinct().count());
		for (Card c : deck) {
			// Round trip: the number printed by toString must rebuild an equal card, with the same
			// colour and name.
			assertEquals(c, new Card(Integer.parseInt(c.toString())));
		}
		// Number 1: colour 0 / 13 + 1 = 1, face 0 % 13 + 1 = 1, below 3, so name 0 + 14 = 14;
		// number 2 gives 15, and number 16 gives colour 2 with name 15 % 13 + 1 = 3.
		assertEquals(14, new Card(1).getName());
		assertEquals(15, new Card(2).getName());
		assertEquals(3, new Card(16).getName());
	}

	/** Cards of colour 1..4 in turn, by name. */
	static List<Card> cards(int... names) {
		List<Card> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			// i % 4 + 1 cycles colours 1 to 4, so up to four cards of one name are unequal Cards.
			list.add(new Card(i % 4 + 1, names[i]));
		}
		return list;
	}

	static List<Integer> names(List<Card> cards) {
		return cards.stream().map(Card::getName).collect(Collectors.toList());
	}

	static List<List<Integer>> plays(Vector<List<Card>> candidates) {
		return candidates.stream().map(PaodekuaiTest::names).collect(Collectors.toList());
	}

	@Test
	void pokeTypes() {
		assertEquals(PokeType.danpai, PlayLogic.getPokeType(cards(9)));
		assertEquals(PokeType.duipai, PlayLogic.getPokeType(cards(9, 9)));
		assertEquals(PokeType.sanzhang, PlayLogic.getPokeType(cards(9, 9, 9)));
		assertEquals(PokeType.sandaiyi, PlayLogic.getPokeType(cards(7, 7, 7, 3)));
		assertEquals(PokeType.sandaiyi, PlayLogic.getPokeType(cards(7, 3, 3, 3)));
		assertEquals(PokeType.zhadan, PlayLogic.getPokeType(cards(7, 7, 7, 7)));
		assertEquals(PokeType.shuangshun, PlayLogic.getPokeType(cards(6, 6, 5, 5)));
		assertEquals(PokeType.danshun, PlayLogic.getPokeType(cards(7, 6, 5, 4, 3)));
		assertEquals(PokeType.sandaier, PlayLogic.getPokeType(cards(7, 7, 7, 3, 4)));
		assertEquals(PokeType.sanshun, PlayLogic.getPokeType(cards(7, 7, 7, 6, 6, 6)));
		// Two triples with four kickers type as feiji; with two, as below, feijidaiyi.
		assertEquals(PokeType.feiji, PlayLogic.getPokeType(cards(7, 7, 7, 6, 6, 6, 5, 4, 3, 3)));
		assertEquals(PokeType.feijidaiyi, PlayLogic.getPokeType(cards(7, 7, 7, 6, 6, 6, 4, 3)));
		// two triples carry four kickers, not five
		assertEquals(PokeType.error, PlayLogic.getPokeType(cards(7, 7, 7, 6, 6, 6, 9, 5, 4, 3, 3)));
		assertEquals(PokeType.error, PlayLogic.getPokeType(cards(9, 8)));
		assertEquals(PokeType.error, PlayLogic.getPokeType(cards(15, 14, 13, 12, 11)));
		assertEquals(PokeType.error, PlayLogic.getPokeType(cards()));
	}

	@Test
	void compareNeedsAHigherPlayOfTheSameTypeOrABomb() {
		// compare(prev, next) is true when next may follow prev; an empty prev is a lead, beaten
		// by any play.
		assertTrue(PlayLogic.compare(cards(), cards(3)));
		assertTrue(PlayLogic.compare(cards(7), cards(8)));
		assertFalse(PlayLogic.compare(cards(8), cards(8)));
		assertFalse(PlayLogic.compare(cards(8), cards(9, 9)));
		assertTrue(PlayLogic.compare(cards(14, 14), cards(3, 3, 3, 3)));
		assertFalse(PlayLogic.compare(cards(3, 3, 3, 3), cards(14, 14)));
		assertTrue(PlayLogic.compare(cards(3, 3, 3, 3), cards(4, 4, 4, 4)));
	}

	@Test
	void tipsLeadAndFollowFromTheHand() {
		// leading: a run comes before triples, pairs and singles
		List<Card> hand = cards(3, 4, 5, 6, 7, 9, 9, 12);
		// The third and fourth arguments stay 0 throughout; the last one selects among candidates,
		// as the double-run loop shows.
		assertEquals(List.of(7, 6, 5, 4, 3), names(PlayLogic.findTipsCard(hand, cards(), cards(), 0, 0)));
		assertEquals(List.of(9, 9), names(PlayLogic.findTipsCard(cards(3, 9, 9, 12), cards(), cards(), 0, 0)));
		// following: the lowest single that beats, then a pair
		hand = cards(3, 8, 9, 9, 12, 13, 13, 13);
		List<Card> tip = PlayLogic.findTipsCard(hand, cards(10), cards(), 0, 0);
		assertEquals(List.of(12), names(tip));
		assertTrue(hand.containsAll(tip));
		assertEquals(List.of(13, 13), names(PlayLogic.findTipsCard(hand, cards(10, 10), cards(), 0, 0)));
		// the play before is used when the last one passed
		assertEquals(List.of(13, 13), names(PlayLogic.findTipsCard(hand, cards(), cards(10, 10), 0, 0)));
		// nothing beats: null, unless a bomb does
		assertNull(PlayLogic.findTipsCard(cards(3, 4, 5), cards(15), cards(), 0, 0));
		assertEquals(List.of(4, 4, 4, 4), names(PlayLogic.findTipsCard(cards(3, 4, 4, 4, 4), cards(15), cards(), 0, 0)));
		// a pair out of a double run, lowest first, when no standalone pair beats
		hand = cards(4, 4, 4, 5, 5, 5, 6, 6, 6);
		for (int tips = 0; tips < 3; tips++) {
			// tips 0, 1 and 2 give the pairs of 4, 5 and 6 taken out of the 444 555 666 triples.
			assertEquals(List.of(4 + tips, 4 + tips), names(PlayLogic.findTipsCard(hand, cards(3, 3), cards(), 0, tips)));
		}
		// a higher feiji takes its kickers from outside the run
		List<Card> feiji = cards(7, 7, 7, 6, 6, 6, 5, 4, 3, 3);
		tip = PlayLogic.findTipsCard(cards(9, 9, 9, 8, 8, 8, 3, 4, 12, 13), feiji, cards(), 0, 0);
		// The kickers 13, 12, 4 and 3 come from outside the 999 888 run, and the tip is ordered
		// highest first.
		assertEquals(List.of(13, 12, 9, 9, 9, 8, 8, 8, 4, 3), names(tip));
		assertTrue(PlayLogic.compare(feiji, tip));
	}

	@Test
	void shuffleGivesEveryOrderAlike() {
		Map<List<Integer>, Integer> counts = new HashMap<>();
		// 27000 shuffles of three cards give 4500 per order on average; with a standard deviation
		// near 61, the band from 4200 to 4800 spans about 4.9 of them either side.
		for (int i = 0; i < 27000; i++) {
			List<Card> pokes = cards(1, 2, 3);
			PlayLogic.shuffle(pokes);
			counts.merge(names(pokes), 1, Integer::sum);
		}
		assertEquals(6, counts.size());
		counts.forEach((order, n) -> assertTrue(n > 4200 && n < 4800, order + " came " + n + " times"));
	}

	@Test
	void analyzeSplitsTheHandIntoPlays() {
		List<Card> hand = cards(15, 3, 4, 5, 6, 7, 9, 9, 10, 10, 10, 11, 11, 11, 11);
		AnalyzePoke analyze = AnalyzePoke.getInstance();
		analyze.setPokes(hand);
		// setPokes sorts the caller's list in place, highest first.
		assertEquals(15, hand.get(0).getName());
		assertEquals(3, hand.get(14).getName());
		assertEquals(List.of(List.of(11, 11, 11, 11)), plays(analyze.getCard_zhadan()));
		assertEquals(List.of(List.of(10, 10, 10)), plays(analyze.getCard_sanzhang()));
		assertEquals(List.of(List.of(9, 9)), plays(analyze.getCard_duipai()));
		assertEquals(List.of(List.of(3), List.of(4), List.of(5), List.of(6), List.of(7), List.of(15)),
				plays(analyze.getCard_danpai()));
		// Loose singles take one card of every name, including those in pairs, triples and the
		// bomb.
		assertEquals(List.of(List.of(3), List.of(4), List.of(5), List.of(6), List.of(7), List.of(9), List.of(10),
				List.of(11), List.of(15)), plays(analyze.getCard_sanpai()));
		// 9 to 11 is a run of only three names, short of the five a single run needs.
		assertEquals(List.of(List.of(7, 6, 5, 4, 3)), plays(analyze.getCard_danshun()));
		// The pair run takes two of the three 10s and two of the four 11s.
		assertEquals(List.of(List.of(11, 11, 10, 10, 9, 9)), plays(analyze.getCard_shuangshun()));
		assertEquals(List.of(List.of(11, 11, 11, 10, 10, 10)), plays(analyze.getCard_sanshun()));
	}
}
