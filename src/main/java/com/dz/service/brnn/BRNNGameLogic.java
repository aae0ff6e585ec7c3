/*
 * Holds the card rules for a five-hand game in which each card is an int from 1 to 52. `getValue`
 * gives the rank 1 to 13 (13, 26, 39 and 52 all give 13), and `getColor` gives the suit 0 to 3 as
 * (p-1)/13. The static deck `cards` is refilled by `initCard`, and `getRandom` deals from it
 * without replacement, so a round calls `initCard` before dealing. `getCardType` classifies a
 * hand, `dayu` ranks two hands, and `getScore` turns the results into a user's payout.
 */
package com.dz.service.brnn;

import com.dz.entity.UserInfo;
import com.dz.utils.DzUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BRNNGameLogic {

	//倍率
	public static int[] PEILV = { 1, 1, 1, 1, 1, 1, 1, 2, 2, 3, 4, 4, 4, 4, 4 };
	/**
	 * Values returned by `getCardType`: 0 means no pair summing to the total's last digit, 1–9 the
	 * point, 10 a zero point, and 11–14 the special types found by `specialType`.
	 */
	class CARDTYPE{
		public static final int meiniu=0;
		public static final int niu1 = 1;
		public static final int niu2 = 2;
		public static final int niu3 = 3;
		public static final int niu4 = 4;
		public static final int niu5 = 5;
		public static final int niu6 = 6;
		public static final int niu7 = 7;
		public static final int niu8 = 8;
		public static final int niu9 = 9;
		public static final int niuniu = 10;

		// 特殊牌型
		public static final int yinliu = 11;
		public static final int siza = 12;
		public static final int wuhuaniu = 13;
		public static final int wuxiaoniu = 14;

	};
	
	/**
	 * A single mutable deck shared by every caller of this class.
	 */
	static ArrayList cards = new ArrayList();
	static {
		initCard();
	}

	public static void main(String[] args) {
		for (int i = 0; i < 1; i++) {
			initCard();
			
			List<Integer> listpk = Arrays.asList(new Integer[] { 
					16, 42, 48, 6, 20
					});
			
			List<Integer> listpk2 = Arrays.asList(new Integer[] { 
					9 ,7 ,18 ,36 ,51
			});
			System.out.println("@" + changeList(listpk));
			System.out.println("@" + changeList(listpk2));
			List list = new ArrayList();
			int type = getCardType(listpk, list);
			System.out.println(type);
			System.out.println(list);

			List list2 = new ArrayList();
			int type2 = getCardType(listpk2, list2);

			System.out.println(type2);
			System.out.println(list2);
			System.out.println(dayu(type, type2, listpk, listpk2));
		}
		System.out.println("dddddddddddd");
	}

	/**
	 * @return 1大于/-1小于
	 */
	public static int dayu(int type1, int type2, List<Integer> listpk1,
			List<Integer> listpk2) {
		// A higher type wins outright. Equal types are compared rank by rank, highest first, and
		// then by the suit of each hand's top card. The result is only ever 1 or -1, never 0.
		if (type1 > type2) {
			return 1;
		} else if (type1 == type2) {
			ArrayList<Integer> a1 = new ArrayList<>(listpk1);
			// Returning 1 when p1 ranks lower puts higher ranks first.
			Collections.sort(a1, new Comparator<Integer>() {
				@Override
				public int compare(Integer p1, Integer p2) {
					if (getValue(p1) < getValue(p2))
						return 1;
					else
						return -1;
				}
			});
			ArrayList<Integer> a2 = new ArrayList<>(listpk2);
			Collections.sort(a2, new Comparator<Integer>() {
				@Override
				public int compare(Integer p1, Integer p2) {
					if (getValue(p1) < getValue(p2))
						return 1;
					else
						return -1;
				}
			});
			// For example, ranks 13,9,5,3,2 against 13,9,4,4,2 are decided at the third card,
			// giving 1.
			for (int i = 0; i < 5; i++) {
				if (getValue(a1.get(i)) > getValue(a2.get(i)))
					return 1;
				else if (getValue(a1.get(i)) < getValue(a2.get(i)))
					return -1;
			}
			if (getColor(a1.get(0)) > getColor(a2.get(0)))
				return 1;
			else
				return -1;
		} else
				return -1;
	}


	/**
	 * Works on ranks. Five cards all below 5 with a sum under 10 give 14; five face cards (rank
	 * over 10) give 13; four of one rank gives 12; all ranks at least 10 gives 11; otherwise the
	 * result is -1. The face-card test comes before the rank-10 test because face cards also
	 * satisfy the latter.
	 */
	public static int specialType(List<Integer> listpk) {
		if(listpk.size()<5)
			System.err.println("specialType参数错误小于5");
		List<Integer> list = changeList(listpk);
		int a1 = list.get(0),a2 = list.get(1),a3 = list.get(2),a4 = list.get(3),a5 = list.get(4);
		if(a1<5&&a2<5&&a3<5&&a4<5&&a5<5&&a1+a2+a3+a4+a5<10){
			return CARDTYPE.wuxiaoniu;
		}else{
			if(a1>10&&a2>10&&a3>10&&a4>10&&a5>10){
				return CARDTYPE.wuhuaniu;
			}else{
				for(int i = 0;i<5;i++){
					int count = 1;
					for(int j = 0;j<5;j++){
						// Ranks are 1–13, inside the autobox Integer cache, so == on the boxed
						// values matches equal ranks.
						if(i!=j&&list.get(i)==list.get(j))
							count++;
					}
					// A count of 4 is this card plus three others of the same rank.
					if(count==4)
						return CARDTYPE.siza;
				}
				if(a1>=10&&a2>=10&&a3>=10&&a4>=10&&a5>=10)
					return CARDTYPE.yinliu;
			}
		}
		return -1;
	}

	/**
	 * 获取五张牌的牌型
	 * 
	 * @param _listpk
	 * @param indexs
	 *            组牛的两个牌号
	 * @return
	 */
	public static int getCardType(List<Integer> _listpk,List<Integer> indexs) {
		
		// A special type takes precedence, and `indexs` is then left empty.
		int sptype = specialType(_listpk);
		if(sptype != -1){
			return sptype;
		}
		
		List<Integer> listpk = changeList(_listpk);
		int count = listpk.size();
		int sum = 0;
		int lave = 0;

		// 求和
		for (int i = 0; i < count; i++) {
			// Face cards count as 10 toward the sum.
			if (listpk.get(i) > 10) {
				listpk.set(i, 10);
			}
			sum += listpk.get(i);
		}
		// 求余10
		lave = sum % 10;
		// 轮询
		for (int i = 0; i < count - 1; i++) {
			for (int j = i + 1; j < count; j++) {
				if ((listpk.get(i) + listpk.get(j))%10 == lave) {
					if (lave == 0){
						indexs.add(i);
						indexs.add(j);
						return 10;// 牛牛
					}else{
						indexs.add(i);
						indexs.add(j);
						return lave;// 牛X
					}	
				}
			}
		}
		// No such pair means type 0, and `indexs` stays empty.
		return 0;// 没牛
	}

	
	/**
	 * Builds a new list of the first five ranks, so the caller's card codes are left unchanged.
	 */
	private static List<Integer> changeList(List<Integer> _listpk) {
		List<Integer> listpk = new ArrayList<>();
		for(int i = 0;i<5;i++){
			listpk.add(getValue(_listpk.get(i)));
		}
		return listpk;
	}

	public static void initCard() {
		cards.clear();
		for (int i = 1; i <= 52; i++) {

			cards.add(i);
		}
	}

	/**
	 * Each drawn card is removed from the shared deck, so hands drawn after one `initCard` never
	 * repeat a card.
	 */
	public static ArrayList getRandom(int num) {
		ArrayList result = new ArrayList();
		for (int i = 1; i <= num; i++) {
			int randomNum = DzUtils.Random(cards.size() - 1, 0);
			result.add(cards.remove(randomNum));
		}
		return result;
	}

	/**
	 * True only when p1 has a higher rank, or an equal rank and a higher suit.
	 */
	public static boolean gt(int p1, int p2) {
		int nValue1 = getValue(p1);
		int nValue2 = getValue(p2);
		if (nValue1 > nValue2) {
			return true;
		}
		if (nValue1 == nValue2) {
			int nColor1 = getColor(p1);
			int nColor2 = getColor(p2);
			if (nColor1 > nColor2) {
				return true;
			}
		}
		return false;
	}

	public static int getColor(int p1) {
		return (p1 - 1) / 13;
	}

	public static int getValue(int p1) {
		int r = p1 % 13;
		r = r == 0 ? 13 : r;
		return r;
	}

	/**
	 * Ranks by (p-1)%13 with 0 mapped to 13, so 1 gives 13, 2 gives 1 and 14 gives 13.
	 */
	public static int getValue3(int p1) {
		int r = (p1 - 1) % 13;
		r = r == 0 ? 13 : r;
		return r;
	}
	
	/**
	 * 获取总赚分
	 * @param win1 第1门比庄家的结果，1为赢，win2~win4同理
	 * @param types 五手牌的牌型，第5个为庄家
	 * @return 总赚分
	 */
	public static int getScore(int win1 ,int win2 ,int win3,int win4,List<Integer> types,UserInfo user,BRNNTable tab){
		// clip[i] is this user's stake on area i. A win adds the stake plus stake × PEILV of that
		// area's type. A loss, when the banker's type is above 1, takes stake × (banker PEILV −
		// 1). For example, 100 on a winning type-10 hand gives +500, and losing to a type-9 banker
		// gives −200.
		int[] clip = tab.getClip(user);
		int countwin =0;
		if(win1==1)
			countwin+=clip[0]+clip[0]*PEILV[types.get(0)];
		else if(types.get(4)>1)
			countwin-= clip[0]*PEILV[types.get(4)]-clip[0];
		if(win2==1)
			countwin+=clip[1]+clip[1]*PEILV[types.get(1)];
		else if(types.get(4)>1)
			countwin-= clip[1]*PEILV[types.get(4)]-clip[1];
		if(win3==1)
			countwin+=clip[2]+clip[2]*PEILV[types.get(2)];
		else if(types.get(4)>1)
			countwin-= clip[2]*PEILV[types.get(4)]-clip[2];
		if(win4==1)
			countwin+=clip[3]+clip[3]*PEILV[types.get(3)];
		else if(types.get(4)>1)
			countwin-= clip[3]*PEILV[types.get(4)]-clip[3];
		return countwin;
	}

	/**
	 * Three stakes: winIndex 1 pays clips[0] twice, 0 pays clips[1] eightfold plus clips[0] and
	 * clips[2] back, and any other value pays clips[2] twice; the total stake is then subtracted.
	 * For example, {100,50,200} with winIndex 0 gives 700 − 350 = 350.
	 */
	public static int getAllScore(int winIndex, int[] clips) {
		int countwin = 0;
		if (winIndex == 1) {
			countwin += clips[0] + clips[0] * 1;
		} else if (winIndex == 0) {
			countwin += clips[1] + clips[1] * 7;
			countwin += clips[0] + clips[2];
		} else
			countwin += clips[2] + clips[2] * 1;
		return countwin - (clips[0] + clips[1] + clips[2]);
	}

}
