/*
 * Static rules for a shedding card game that judge and suggest plays, taking each card's rank from
 * getName. getPokeType sorts a set of cards into a PokeType code. getPokeTypeValue gives the rank
 * used to compare two plays of one type, and compare decides whether a new play beats the last
 * one, with a bomb beating any other type. findTipsCard builds on these to pick a suggested play
 * from a hand: it loads the shared AnalyzePoke instance with the hand and chooses among its
 * grouped candidates by the tips index. The type and straight checks expect cards in the
 * descending order that sort produces.
 */
package com.dz.service.pdk.logic;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class PlayLogic {

	/**
	 * Shared by every shuffle call; a SecureRandom built without a seed seeds itself.
	 */
	public static Random rand = new SecureRandom();

	/**
	 * Does nothing; text and time are ignored.
	 */
	public static void show(String text, int time) {
	}

	/**
	 * Edges count as inside: with rectX 10 and rectW 5, any x from 10 through 15 passes, and the
	 * same holds for y.
	 */
	public static boolean inRect(int x, int y, int rectX, int rectY, int rectW, int rectH) {
		if (x >= rectX && x <= (rectX + rectW) && y >= rectY && y <= (rectY + rectH)) {
			return true;
		} else {
			return false;
		}

	}

	public static void shuffle(List<Card> pokes) {

		// Every position is swapped with one drawn from it and the positions before it, so each
		// order comes out alike. Empty and one-card lists come out unchanged.
		int len = pokes.size();

		for (int l = 0; l < len; l++) {
			int des = rand.nextInt(l + 1);
			Card temp = pokes.get(l);
			pokes.set(l, pokes.get(des));
			pokes.set(des, temp);
		}

	}

	/**
	 * Exchange sort on getName alone: each position i ends up holding the largest value found from
	 * i onward, which is the order getPokeType and shunzi rely on. It takes quadratic time and
	 * works in place on the given list.
	 */
	public static void sort(List<Card> pokes) {
		// 递减排列
		for (int i = 0; i < pokes.size(); i++) {
			for (int j = i + 1; j < pokes.size(); j++) {
				if (pokes.get(i).getName() < pokes.get(j).getName()) {
					Card temp = pokes.get(i);
					pokes.set(i, pokes.get(j));
					pokes.set(j, temp);
				}
			}
		}
	}

	/**
	 * Accepts any play whose type is recognised, but four types pass only when allCards equals the
	 * number of cards in the play: sanzhang (3), sandaiyi (4), sanshun and feijidaiyi. For
	 * example, a triple of sevens with allCards 5 is refused.
	 */
	public static boolean isCard(List<Card> pokes, int allCards) {
		int type = getPokeType(pokes);
		if (type == PokeType.error) {
			return false;
		}
		if (type == PokeType.sanzhang && allCards != 3) {
			return false;
		}
		if (type == PokeType.sandaiyi && allCards != 4) {
			return false;
		}
		if (type == PokeType.feijidaiyi && allCards != pokes.size()) {
			return false;
		}
		if (type == PokeType.sanshun && allCards != pokes.size()) {
			return false;
		}

		return true;

	}

	/**
	 * 获得牌的牌型
	 * 
	 * @param pokes
	 * @return
	 */
	public static int getPokeType(List<Card> pokes) {

		// Tests run from short to long and the first match wins; a list that matches none,
		// including an empty one, ends as error. They assume equal cards sit next to each other
		// and straights fall by one step, so unsorted input can be misread.
		int len = pokes.size();
		if (len == 1) {
			return PokeType.danpai;
		}
		if (len == 2 && pokes.get(0).getName() == pokes.get(1).getName()) {
			return PokeType.duipai;
		}
		if (len == 3 && pokes.get(0).getName() == pokes.get(1).getName()
				&& pokes.get(2).getName() == pokes.get(1).getName()) {
			return PokeType.sanzhang;
		}
		// With four cards, a triple is found through the first or second card, because in sorted
		// order the lone card sits at one end. Four of one value make a bomb, and two pairs are
		// checked as a run of pairs.
		if (len == 4) {
			int firstCount = getPokeCount(pokes, pokes.get(0).getName());
			if (firstCount == 3
					|| getPokeCount(pokes, pokes.get(1).getName()) == 3) {
				return PokeType.sandaiyi;
			}
			if (firstCount == 4) {
				return PokeType.zhadan;
			}
			// 双顺
			boolean shuangshunflag = true;
			for (int i = 0; i < len; i++) {
				if (getPokeCount(pokes, pokes.get(i).getName()) != 2) {
					shuangshunflag = false;
					break;
				}
			}
			if (shuangshunflag) {
				List<Card> tempPokes = new ArrayList<Card>();
				// Every second card stands for its pair, so 9 9 8 8 becomes 9 8, which shunzi
				// accepts.
				for (int i = 0; i < len / 2; i++) {
					tempPokes.add(i, pokes.get(2 * i));
				}

				if (shunzi(tempPokes)) {
					return PokeType.shuangshun;
				}

			}
		}
		// A five-card straight is tested before a triple. With exactly five cards, any value held
		// three times makes a triple with two kickers, whatever the other two cards are.
		if (len >= 5) {
			if (shunzi(pokes)) {
				return PokeType.danshun;
			}
			if (len == 5) {
				for (int i = 0; i < len; i++) {
					int firstCount = getPokeCount(pokes, pokes.get(i).getName());
					if (firstCount == 3) {
						return PokeType.sandaier;
					}
				}
			}

		}
		// Six or more cards are tested as a run of pairs, then as a run of triples, each by
		// keeping one card per group and asking shunzi.
		if (len >= 6) {

			boolean shuangshunflag = true;
			for (int i = 0; i < len; i++) {
				if (getPokeCount(pokes, pokes.get(i).getName()) != 2) {
					shuangshunflag = false;
					break;
				}
			}
			if (shuangshunflag) {
				List<Card> tempPokes = new ArrayList<Card>();
				for (int i = 0; i < len / 2; i++) {
					tempPokes.add(i, pokes.get(2 * i));
				}
				if (shunzi(tempPokes)) {
					return PokeType.shuangshun;
				}
			}
			boolean sanshunflag = true;
			for (int i = 0; i < len; i++) {
				if (getPokeCount(pokes, pokes.get(i).getName()) != 3) {
					sanshunflag = false;
					break;
				}
			}
			if (sanshunflag) {
				List<Card> tempPokes = new ArrayList<Card>();
				for (int i = 0; i < len / 3; i++) {
					tempPokes.add(i, pokes.get(i * 3));
				}
				if (shunzi(tempPokes)) {
					return PokeType.sanshun;
				}

			}
		}
		// Collects one card per triple; values held four times are not counted. After a triple the
		// index moves on four places, and in sorted input a following triple is still caught
		// through its second or third card.
		if (len >= 7) {
			List<Card> tempPokes = new ArrayList<Card>();
			for (int i = 0; i < pokes.size(); i++) {
				int c = getPokeCount(pokes, pokes.get(i).getName());

				if (c == 3) {
					tempPokes.add(pokes.get(i));
					i += 3;
				}
			}
			// Each triple in a feiji carries two kickers. For example, 10 cards with 2 triples
			// have 10 - 6 = 4 kickers, twice the triple count, so it is feiji; 11 cards have 5,
			// which is not. 8 cards with 2 triples give (8 - 6) / 2 = 1, fewer than the
			// triples, which leads to feijidaiyi.
			if (tempPokes.size() * 2 == len - tempPokes.size() * 3) {
				sort(tempPokes);
				if (shunzi(tempPokes)) {
					return PokeType.feiji;
				} else {
					return PokeType.error;
				}
			} else if (tempPokes.size() > (len - tempPokes.size() * 3) / 2) {
				sort(tempPokes);

				if (shunzi(tempPokes)) {
					return PokeType.feijidaiyi;
				}
			} else {
				return PokeType.error;
			}

			return PokeType.error;

		}

		return PokeType.error;
	}

	/**
	 * Accepts only values that fall by exactly one from each card to the next, starting below 15.
	 * A single card passes, and an empty list throws on get(0). For example, 7 6 5 passes, while 7
	 * 5 4 and 5 6 7 fail.
	 */
	public static boolean shunzi(List<Card> pokes) {
		int start = pokes.get(0).getName();
		if (start >= 15) {
			return false;
		}
		for (int i = 1; i < pokes.size(); i++) {
			int next = pokes.get(i).getName();
			if (start - next != 1) {
				return false;
			}
			start = next;
		}

		return true;

	}

	/**
	 * Counts the cards whose getName equals poke; the result is zero when that value is absent.
	 */
	public static int getPokeCount(List<Card> pokes, int poke) {
		int count = 0;
		for (int i = 0; i < pokes.size(); i++) {
			if (pokes.get(i).getName() == poke) {
				count++;
			}

		}
		return count;
	}

	/**
	 * Gives the rank compare uses. For groups and runs it is the first card, which in descending
	 * order is the highest. For types that carry a triple it is the value of the first three equal
	 * adjacent cards, so 12 9 9 9 yields 9. Any other type, or a list without three adjacent equal
	 * cards, yields 0.
	 */
	public static int getPokeTypeValue(List<Card> pokes, int pokeType) {
		if (pokeType == PokeType.danpai || pokeType == PokeType.duipai
				|| pokeType == PokeType.danshun
				|| pokeType == PokeType.sanshun
				|| pokeType == PokeType.shuangshun
				|| pokeType == PokeType.sanzhang
				|| pokeType == PokeType.zhadan) {
			return pokes.get(0).getName();
		} else if (pokeType == PokeType.sandaiyi
				|| pokeType == PokeType.feiji
				|| pokeType == PokeType.sandaier
				|| pokeType == PokeType.feijidaiyi) {
			for (int i = 0; i <= pokes.size() - 3; i++) {
				if (pokes.get(i).getName() == pokes.get(i + 1).getName()
						&& pokes.get(i + 1).getName() == pokes.get(i + 2)
								.getName()) {
					return pokes.get(i).getName();
				}
			}
		}
		return 0;
	}

	/**
	 * True when pokesNext may follow pokesLast. Plays of the same type and size compare by
	 * getPokeTypeValue, strictly, so equal ranks lose. A bomb beats any other type and loses only
	 * to a higher bomb. Any other mix of types or sizes returns false, and an empty last play lets
	 * anything through.
	 */
	public static boolean compare(List<Card> pokesLast, List<Card> pokesNext) {
		// true 使用下家的牌
		if (pokesLast.size() == 0) {
			return true;
		}
		int lastType = getPokeType(pokesLast);
		int nextType = getPokeType(pokesNext);
		if (lastType == nextType && pokesLast.size() == pokesNext.size()) {
			if (getPokeTypeValue(pokesLast, lastType) < getPokeTypeValue(
					pokesNext, nextType)) {
				return true;
			} else {
				return false;
			}
		} else if (lastType == PokeType.zhadan) {
			return false;
		} else if (nextType == PokeType.zhadan) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Suggests a play from the hand pokes. The play to beat is lastOutcards if it is non-empty,
	 * else nextOutcards; with neither, the hand leads. Raising tips cycles through the candidates,
	 * and nextCardNum of 1 makes single-card picks take the last sanpai entry. null means no
	 * answer was found, and any exception is printed and also gives null.
	 */
	public static List<Card> findTipsCard(List<Card> pokes,
			List<Card> lastOutcards, List<Card> nextOutcards, int nextCardNum,
			int tips) {
		try {
			List<Card> cardPokes;
			int nextCards= nextCardNum;
			cardPokes = lastOutcards.size() == 0 ? nextOutcards : lastOutcards;
			if (cardPokes == null || cardPokes.size() == 0) {// 如果上一次出牌不存在
				List<Card> cardArray = new ArrayList<Card>();
				AnalyzePoke analyze = AnalyzePoke.getInstance();
				// The shared instance is loaded with this hand before any getter is read, and
				// every group below comes from that state.
				analyze.setPokes(pokes);
				// 依次尝试：飞机、单顺、三张、双顺、对子、单牌，最后炸弹
				switch (PokeType.feiji) {
				case PokeType.feiji:
					Vector<List<Card>> card_sanshun = analyze.getCard_sanshun();
					if (card_sanshun.size() > 0) {
						// (size + tips - 1) % size maps tips 0 to the last run and tips 1 to the
						// first: with 3 runs, tips 0, 1 and 2 give indexes 2, 0 and 1.
						cardArray = card_sanshun.elementAt((card_sanshun.size()
								+ tips - 1) % card_sanshun.size());
						// Two kickers are needed per triple, so a six-card run needs 4 more cards.
						// The hand must hold more than that outside the run; otherwise the whole
						// hand is returned.
						if (cardArray.size() / 3 * 2 < pokes.size()
								- cardArray.size()) {
							List<Card> desArray = new ArrayList<Card>();
							for (int i = 0; i < cardArray.size(); i++) {
								desArray.add(cardArray.get(i));
							}
							int dai = 0;
							// Kickers come from the end of the hand, skipping any card whose value
							// lies within the run's range, until enough are found. If too few
							// qualify, the play goes out with fewer kickers.
							for (int j = pokes.size() - 1; j >= 0; j--) {
								if (pokes.get(j).getName() > cardArray.get(0)
										.getName()
										|| pokes.get(j).getName() < cardArray
												.get(cardArray.size() - 1)
												.getName()) {
									desArray.add(pokes.get(j));
									dai++;
								}
								if (dai == cardArray.size() / 3 * 2) {
									return desArray;
								}
							}
							return desArray;
						} else {
							return pokes;
						}

					}
				case PokeType.danshun:
					Vector<List<Card>> card_danshun = analyze.getCard_danshun();
					if (card_danshun.size() > 0) {
						return card_danshun.elementAt((card_danshun.size()
								+ tips - 1) % card_danshun.size());
					}

				case PokeType.sanzhang:
					Vector<List<Card>> card_sanzhang = analyze
							.getCard_sanzhang();
					if (card_sanzhang.size() > 0) {
						List<Card> sanzhangArray = new ArrayList<Card>();
						// tips % size makes tips 0 pick the first triple.
						cardArray = card_sanzhang.elementAt(tips
								% card_sanzhang.size());
						// Needs more than two other cards in the hand. Then two cards of another
						// value are added from the hand's end; otherwise the whole hand is played.
						if (2 < pokes.size() - cardArray.size()) {
							for (int i = 0; i < cardArray.size(); i++) {
								sanzhangArray.add(cardArray.get(i));
							}
							int dai = 0;
							for (int j = pokes.size() - 1; j >= 0; j--) {
								if (pokes.get(j).getName() < cardArray.get(0)
										.getName()
										|| pokes.get(j).getName() > cardArray
												.get(0).getName()) {
									sanzhangArray.add(pokes.get(j));
									dai++;
								}
								if (dai == 2) {
									return sanzhangArray;
								}
							}
							return sanzhangArray;
						}else {
							return pokes;
						}
					}

				case PokeType.shuangshun:
					Vector<List<Card>> card_shuangshun = analyze
							.getCard_shuangshun();
					if (card_shuangshun.size() > 0) {
						cardArray = card_shuangshun.elementAt((card_shuangshun
								.size() + tips - 1) % card_shuangshun.size());
						return cardArray;
					}

				case PokeType.duipai:
					Vector<List<Card>> card_duipai = analyze.getCard_duipai();
					if (card_duipai.size() > 0) {
						cardArray = card_duipai.elementAt(tips
								% card_duipai.size());
						return cardArray;
					}

				case PokeType.danpai:
					Vector<List<Card>> card_danpai = analyze.getCard_danpai();
					Vector<List<Card>> card_sanpai = analyze.getCard_sanpai();
					if (card_danpai.size() > 0) {
						if (nextCards==1) {//如果下家报单，打起牌优先出最大的牌
							cardArray = card_sanpai.elementAt(card_sanpai.size()-1);//报单时最大的牌
						}else {
							cardArray = card_danpai.elementAt(tips
									% card_danpai.size());
						}
						return cardArray;
					}
					break;

				case PokeType.zhadan:
					break;

				default:
					return pokes;
				}
				// Reached when danpai finds no single; a bomb is offered if there is one, else the
				// whole hand.
				Vector<List<Card>> card_zhadan = analyze.getCard_zhadan();
				if (card_zhadan.size() > 0) {
					cardArray = card_zhadan.elementAt(tips
							% card_zhadan.size());
					return cardArray;
				}
				return pokes;
			} else {
				// The play to beat is reduced to type, rank and length; a candidate must match the
				// type and beat the rank.
				int cardType = getPokeType(cardPokes);
				int cardValue = getPokeTypeValue(cardPokes, cardType);
				int cardLength = cardPokes.size();
				AnalyzePoke analyz = AnalyzePoke.getInstance();
				analyz.setPokes(pokes);
				Vector<List<Card>> fanhui = new Vector<List<Card>>();
				int size = 0;
				// A play longer than the hand can only be answered by a bomb.
				if (cardLength > pokes.size()) {
					Vector<List<Card>> temp = analyz.getCard_zhadan();
					size = temp.size();
					if (size > 0) {
						return temp.elementAt(tips % size);
					} else {
						return null;
					}
				}
				switch (cardType) {

				case PokeType.danpai:
					if (nextCards == 1&&pokes.get(0).getName()>cardValue) {//下家报单且能压过时，出最大的单张
						return analyz.getCard_sanpai().get(analyz.getCard_sanpai().size()-1);
					}else {
						Vector<List<Card>> temp = analyz.getCard_danpai();
						size = temp.size();

						for (int i = 0; i < size; i++) {
							List<Card> cardArray = temp.get(i);
							int v = getPokeTypeValue(cardArray,
									getPokeType(cardArray));
							if (v > cardValue) {
								fanhui.add(cardArray);
							}
						}
						// The else covers only the next assignment. The sanpai scan below runs
						// either way, but it is reached only when no danpai entry won, because
						// that path returns.
						if (fanhui.size() > 0) {
							return fanhui.get(tips % fanhui.size());
						} else
							temp = analyz.getCard_sanpai();
						size = temp.size();

						for (int i = 0; i < size; i++) {
							List<Card> cardArray = temp.get(i);
							int v = getPokeTypeValue(cardArray,
									getPokeType(cardArray));
							if (v > cardValue) {
								fanhui.add(cardArray);
							}
						}
						if (fanhui.size() > 0) {
							if (nextCards==1) {//如果下家报单，打起牌优先出最大的牌
								return fanhui.get(fanhui.size()-1);
							}else {
								return fanhui.get(tips % fanhui.size());
							}
						}
					}
					break;

				case PokeType.duipai:
					Vector<List<Card>> temp = analyz.getCard_duipai();
					size = temp.size();

					for (int i = 0; i < size; i++) {
						List<Card> cardArray = temp.get(i);
						int v = getPokeTypeValue(cardArray,
								getPokeType(cardArray));
						if (v > cardValue) {
							fanhui.add(cardArray);
						}
					}
					if (fanhui.size() > 0) {
						return fanhui.get(tips % fanhui.size());
					}

					// No plain pair is high enough, so pairs are split out of runs of pairs, then
					// taken from triples; fanhui is still empty when each stage starts.
					temp = analyz.getCard_shuangshun();
					size = temp.size();

					for (int i = 0; i < size; i++) {
						List<Card> cardArray = temp.get(i);
						// the run's pairs, from its lowest at the end to its highest at the start
						for (int j = cardArray.size() - 2; j >= 0; j -= 2) {

							Card v = cardArray.get(j);
							if (v.getName() > cardValue) {
								List<Card> duizi = new ArrayList<Card>();
								duizi.add(cardArray.get(j));
								duizi.add(cardArray.get(j + 1));
								fanhui.add(duizi);
							}

						}
						// Returns as soon as one run yields a high enough pair, so later runs are
						// scanned only when earlier ones give none.
						if (fanhui.size() > 0) {
							return fanhui.get(tips % fanhui.size());
						}
					}
					temp = analyz.getCard_sanzhang();
					size = temp.size();
					for (int i = 0; i < size; i++) {
						List<Card> cardArray = temp.get(i);
						// The first two cards of a higher triple make the pair.
						int v = cardArray.get(0).getName();
						if (v > cardValue) {
							List<Card> duizi = new ArrayList<Card>();
							duizi.add(cardArray.get(0));
							duizi.add(cardArray.get(1));
							fanhui.add(duizi);
						}
					}
					if (fanhui.size() > 0) {
						return fanhui.get(tips % fanhui.size());
					}
					break;
				case PokeType.sandaier:
					Vector<List<Card>> card_sanzhang = analyz.getCard_sanzhang();
					size = card_sanzhang.size();
					// Each higher triple takes two cards of other values from the hand's end. The
					// loop returns after the first triple that qualifies, so at that point fanhui
					// holds a single choice whatever tips is.
					for (int i = 0; i < size; i++) {
						List<Card> cardArray = card_sanzhang.get(i);
						int v = cardArray.get(0).getName();
						if (v > cardValue) {
							List<Card> sanzhangArray = new ArrayList<Card>();
							if (2 <= pokes.size() - cardArray.size()) {
								for (int k = 0; k < cardArray.size(); k++) {
									sanzhangArray.add(cardArray.get(k));
								}
								int dai = 0;
								for (int j = pokes.size() - 1; j >= 0; j--) {
									if (pokes.get(j).getName() != cardArray
											.get(0).getName()) {
										sanzhangArray.add(pokes.get(j));
										dai++;
									}
									if (dai == 2) {
										break;
									}
								}
								fanhui.add(sanzhangArray);
							}
						}
						if (fanhui.size() > 0) {
							return fanhui.get(tips % fanhui.size());
						}
					}
					break;
				case PokeType.danshun:
					Vector<List<Card>> card_danshun = analyz.getCard_danshun();
					size = card_danshun.size();
					for (int i = 0; i < size; i++) {
						List<Card> danshun = card_danshun.get(i);
						// A straight at least as long as the play, with a higher top value, is cut
						// to its first cardLength cards, which are its highest. For example, 9 8 7
						// 6 5 4 against 7 6 5 4 3 gives 9 8 7 6 5.
						if (danshun.size() >= cardLength) {
							if (cardValue < getPokeTypeValue(danshun,
									PokeType.danshun)) {
								List<Card> dansuns = new ArrayList<Card>();
								for (int k = 0; k < cardLength; k++) {
									dansuns.add(danshun.get(k));
								}
								fanhui.add(dansuns);
							}
						}
					}
					if (fanhui.size() > 0) {
						return fanhui.get(tips % fanhui.size());
					}
					break;
				case PokeType.shuangshun:
					Vector<List<Card>> card_shuangshun = analyz.getCard_shuangshun();
					size = card_shuangshun.size();

					// Runs are scanned from the last one back, so fanhui holds them in reverse of
					// the analyser's order; each is cut from its high end to the played length.
					for (int i = size - 1; i >= 0; i--) {
						List<Card> cardArray = card_shuangshun.get(i);
						if (cardArray.size() >= cardLength) {
							if (cardValue < getPokeTypeValue(cardArray,
									PokeType.shuangshun)) {
								List<Card> shuangsuns = new ArrayList<Card>();
								for (int k = 0; k < cardLength; k++) {
									shuangsuns.add(cardArray.get(k));
								}
								fanhui.add(shuangsuns);
							}
						}

					}
					if (fanhui.size() > 0) {
						return fanhui.get(tips % fanhui.size());
					}
					break;
				case PokeType.zhadan:
					Vector<List<Card>> card_zhadan = analyz.getCard_zhadan();
					size = card_zhadan.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							List<Card> zd = card_zhadan.elementAt(i);
							// Only bombs ranked above the played bomb are offered.
							if (cardValue < getPokeTypeValue(zd,
									PokeType.zhadan)) {
								fanhui.add(zd);
							}

						}
					}
					if (fanhui.size() > 0) {
						return fanhui.get(tips % fanhui.size());
					}
					break;
				case PokeType.feiji:// 找更大的三顺并补足带牌
					Vector<List<Card>> card_sanshun = analyz.getCard_sanshun();
					size = card_sanshun.size();

					for (int i = size - 1; i >= 0; i--) {
						List<Card> cardArray = card_sanshun.get(i);
						// A feiji has five cards per triple, so a 10-card play needs a run of at
						// least 10 * 3 / 5 = 6 cards; a longer run is cut from its start to that.
						if (cardLength * 3 / 5 <= cardArray.size()) {
							// The run's top triple must outrank the played feiji's, and the hand
							// must hold at least two kickers per triple used, counted outside the
							// whole run.
							if (cardValue < getPokeTypeValue(cardArray,
									PokeType.feiji)
									&& cardLength * 2 / 5 <= pokes.size()
											- cardArray.size()) {
								List<Card> desArray1 = new ArrayList<Card>();
								for (int k = 0; k < cardLength * 3 / 5; k++) {
									desArray1.add(cardArray.get(k));
								}
								int dai = 0;
								// Kickers skip every value within the full run, including triples
								// left out by the cut, and the result is then sorted downward.
								for (int j = pokes.size() - 1; j >= 0; j--) {
									if (pokes.get(j).getName() > cardArray.get(
											0).getName()
											|| pokes.get(j).getName() < cardArray
													.get(cardArray.size() - 1)
													.getName()) {
										desArray1.add(pokes.get(j));
										dai++;
									}
									if (dai == cardLength * 2 / 5) {
										break;
									}
								}
								sort(desArray1);
								fanhui.add(desArray1);
							}
						}

					}
					if (fanhui.size() > 0) {
						return fanhui.get(tips % fanhui.size());
					}
					break;
				// Plays of type sanzhang, sandaiyi, sanshun, feijidaiyi or error land here and
				// fall to the bomb search.
				default:
					break;
				}

				// Any type but a bomb can still be answered by a bomb, chosen by tips % size; a
				// bomb play with no higher bomb in hand gives null.
				Vector<List<Card>> card_zhadan = analyz.getCard_zhadan();
				size = card_zhadan.size();
				if (size > 0 && cardType != PokeType.zhadan) {
					return card_zhadan.elementAt(tips % size);
				} else {
					return null;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

}
