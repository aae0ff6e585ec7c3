/*
 * Draws the winning number for the bird-and-beast game and works out which betting areas it pays
 * and at what odds. cards holds numbers 1..28; initCard refills it, and getRandom removes one, so
 * numbers do not repeat until the next refill. areas maps each number to one of the 11 area
 * indexes, peilv gives each area's multiplier, and the left_feiqin and right_zoushou groups add
 * areas 0 and 2. FQZSGameService calls initCard, getRandom, getWinArea and getScore in that order
 * for each settlement.
 */
package com.dz.service.fqzs;

import com.dz.entity.UserInfo;
import com.dz.utils.DzUtils;

import java.util.ArrayList;
import java.util.List;

public class FQZSGameLogic {

	static ArrayList cards = new ArrayList();

	/**
	 * Areas 0 and 2 list no numbers: they are only reached through left_feiqin and right_zoushou
	 * in getWinArea.
	 */
	static int[] feiqin_1 = { };
	static int[] shayu_2 = { 11, 25 };
	static int[] zoushou_3 = { };
	static int[] yanzhi_4 = { 8, 9, 10 };
	static int[] gezhi_5 = { 5, 6, 7 };
	static int[] kongque_6 = { 1, 2, 3 };
	static int[] laoying_7 = { 26, 27, 28 };
	static int[] shizhi_8 = { 22, 23, 24 };
	static int[] xiongmiao_9 = { 19, 20, 21 };
	static int[] houzhi_10 = { 15, 16, 17 };
	static int[] tuzhi_11 = { 12, 13, 14 };

	static int[] left_feiqin = { 1, 2, 3, 5, 6, 7, 8, 9, 10, 26, 27, 28 }; // 飞禽包含
	static int[] right_zoushou = { 12, 13, 14, 15, 16, 17, 19, 20, 21, 22, 23,
			24 }; // 走兽

	/**
	 * One multiplier per area index 0..10, in the same order as the areas list.
	 */
	static int[] peilv = { 2, 1, 2, 6, 8, 8, 12, 12, 8, 8, 6 };

	static ArrayList<int[]> areas = new ArrayList<int[]>();

	static {
		initCard();
		areas.add(feiqin_1);
		areas.add(shayu_2);
		areas.add(zoushou_3);
		areas.add(yanzhi_4);
		areas.add(gezhi_5);
		areas.add(kongque_6);
		areas.add(laoying_7);
		areas.add(shizhi_8);
		areas.add(xiongmiao_9);
		areas.add(houzhi_10);
		areas.add(tuzhi_11);
	}

	public static void initCard() {
		cards.clear();
		for (int i = 1; i <= 28; i++) {
			cards.add(i);

		}
	}

	public static int getRandom() {
		int randomNum = DzUtils.Random(cards.size() - 1, 0);
		return (int) cards.remove(randomNum);
	}

	/**
	 * Gross payout: the user's stake on each winning area times that area's multiplier. Example:
	 * number 13 wins areas 2 and 10 (2x and 6x), so 100 on area 2 and 50 on area 10 return 500.
	 */
	public static int getScore(List<Integer> winindexs, int num, UserInfo user,FQZSTable tab) {
		int countwin = 0;
		int []clip = tab.getClip(user);
		for (int area : winindexs) {
			int peilv = getPeilv(area, num);
			countwin += clip[area] * peilv;
		}
		return countwin;
	}

	public static int getPeilv(int area, int type) {
		// Area 1 holds numbers 11 and 25, which pay 100x and 24x instead of the table value.
		if(area == 1)
		{
			if(type == 11){
				return 100;
			}else if(type == 25){
				return 24;
			}
		}
		System.out.println("222222222222##"+area);
		return peilv[area];
	}

	/**
	 * Index of the first area array containing type, or -1. Numbers 4 and 18 appear in no array,
	 * so they give -1.
	 */
	private static int getArea(int type) {
		int i = 0;
		for (int[] area : areas) {
			for (int value : area) {
				if (value == type) {
					return i;
				}
			}
			i++;
		}
		return -1;
	}

	/**
	 * Returns group area 0 or 2 when the number belongs to one, then its own area. Example: 13
	 * gives [2, 10] and 11 gives [1].
	 */
	public static List getWinArea(int type) {
		ArrayList result = new ArrayList();

		int myarea = getArea(type);

		// 飞禽
		for (int value : left_feiqin) {
			if (value == type) {
				result.add(0);
				break;
			}
		}

		// 走兽
		for (int value : right_zoushou) {
			if (value == type) {
				result.add(2);
				break;
			}
		}

		result.add(myarea);
		return result;
	}
}
