/*
 * setPokes sorts the hand with PlayLogic.sort, walks it backwards to group equal names lowest
 * first, and files each group by size as a bomb (4), triple, pair or single. It also gives every
 * group one card to the loose-singles list. findShun then scans the same groups for runs of
 * singles (5 ranks or more), and of pairs and triples (2 or more).
 */
package com.dz.service.pdk.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Splits a hand into the plays it can make. Each play is ordered highest first, each Vector
 * from the lowest play to the highest.
 */
public class AnalyzePoke {
	private static AnalyzePoke analyzePoke = new AnalyzePoke();

	private Vector<List<Card>> card_zhadan = new Vector<List<Card>>();
	private Vector<List<Card>> card_sanzhang = new Vector<List<Card>>();
	private Vector<List<Card>> card_duipai = new Vector<List<Card>>();
	private Vector<List<Card>> card_danpai = new Vector<List<Card>>();
	private Vector<List<Card>> card_sanpai = new Vector<List<Card>>();
	private Vector<List<Card>> card_danshun = new Vector<List<Card>>();
	private Vector<List<Card>> card_shuangshun = new Vector<List<Card>>();
	private Vector<List<Card>> card_sanshun = new Vector<List<Card>>();

	public static AnalyzePoke getInstance() {
		return analyzePoke;
	}

	public void setPokes(List<Card> pokes) {
		PlayLogic.sort(pokes);
		// The first five lists are cleared and refilled in place, so a Vector taken from a getter
		// earlier changes under its holder; the three run lists are replaced by new Vectors
		// instead.
		card_zhadan.clear();
		card_sanzhang.clear();
		card_duipai.clear();
		card_danpai.clear();
		card_sanpai.clear();
		// 同点数的牌，从小到大
		List<List<Card>> groups = new ArrayList<List<Card>>();
		for (int i = pokes.size() - 1; i >= 0; i--) {
			Card c = pokes.get(i);
			// A new group opens whenever the name changes, so this relies on the sort keeping
			// equal names adjacent.
			if (groups.isEmpty() || groups.get(groups.size() - 1).get(0).getName() != c.getName()) {
				groups.add(new ArrayList<Card>());
			}
			groups.get(groups.size() - 1).add(c);
		}
		for (List<Card> g : groups) {
			if (g.size() == 4) {
				card_zhadan.add(g);
			} else if (g.size() == 3) {
				card_sanzhang.add(g);
			} else if (g.size() == 2) {
				card_duipai.add(g);
			} else {
				card_danpai.add(g);
			}
			List<Card> one = new ArrayList<Card>();
			one.add(g.get(0));
			card_sanpai.add(one);
		}
		card_danshun = findShun(groups, 1, 5);
		card_shuangshun = findShun(groups, 2, 2);
		card_sanshun = findShun(groups, 3, 2);
	}

	/**
	 * Each longest run of at least minLength consecutive ranks below 15 that are held at least
	 * count times, count cards a rank.
	 */
	private static Vector<List<Card>> findShun(List<List<Card>> groups, int count, int minLength) {
		Vector<List<Card>> result = new Vector<List<Card>>();
		List<Card> run = new ArrayList<Card>();
		int last = 0;
		for (List<Card> g : groups) {
			int name = g.get(0).getName();
			if (g.size() < count || name >= 15) {
				continue;
			}
			// last starts at 0, below any name, so the first usable group starts a fresh run; a
			// skipped or absent rank also breaks the run, since the next name is then not last +
			// 1.
			if (name != last + 1) {
				addShun(result, run, count, minLength);
				run = new ArrayList<Card>();
			}
			// Inserting at the front keeps the run highest first, and only count cards of a bigger
			// group are taken: 9 9, 10 10 10 and four 11s with count 2 give 11 11 10 10 9 9.
			run.addAll(0, g.subList(0, count));
			last = name;
		}
		addShun(result, run, count, minLength);
		return result;
	}

	private static void addShun(Vector<List<Card>> result, List<Card> run, int count, int minLength) {
		// minLength counts ranks, so the cards needed are count × minLength: 5 for single runs, 4
		// for pair runs, 6 for triple runs.
		if (run.size() >= count * minLength) {
			result.add(run);
		}
	}

	public Vector<List<Card>> getCard_zhadan() {
		return card_zhadan;
	}

	public Vector<List<Card>> getCard_sanzhang() {
		return card_sanzhang;
	}

	public Vector<List<Card>> getCard_duipai() {
		return card_duipai;
	}

	public Vector<List<Card>> getCard_danpai() {
		return card_danpai;
	}

	public Vector<List<Card>> getCard_sanpai() {
		return card_sanpai;
	}

	public Vector<List<Card>> getCard_danshun() {
		return card_danshun;
	}

	public Vector<List<Card>> getCard_shuangshun() {
		return card_shuangshun;
	}

	public Vector<List<Card>> getCard_sanshun() {
		return card_sanshun;
	}
}
