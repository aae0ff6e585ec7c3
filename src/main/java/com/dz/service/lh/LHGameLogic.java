/*
 * Represents a 52-card deck as the integers 1 to 52 in one static list that every caller shares.
 * Cards are dealt by removing random entries from that list, and are ranked by value and then
 * suit. dayu turns two dealt hands into a win index of 1, 0 or -1. getScore and getAllScore then
 * use that index to pay out stakes held in areas 0, 1 and 2. Dealing removes cards, so initCard
 * must run before each round to restore the full deck.
 */
package com.dz.service.lh;

import com.dz.entity.UserInfo;
import com.dz.utils.DzUtils;
import com.dz.utils.LHConfigUtils;

import java.util.ArrayList;

public class LHGameLogic {

	class CARDTYPE {
		public static final int _baozhi = 6;
		public static final int _sunjin = 5;
		public static final int _jinhua = 4;
		public static final int _sunzhi = 3;
		public static final int _duizhi = 2;
		public static final int _danzhang = 1;
	}

	/**
	 * Shared by every table; the static block fills it once when the class loads.
	 */
	static ArrayList cards = new ArrayList(); // 一副牌
	static {
		initCard();
	}

	/**
	 * 初始化洗牌 || 获取一副牌
	 */
	public static void initCard() {
		cards.clear();
		for (int i = 1; i <= 52; i++) {
			cards.add(i);
		}
	}
	
	/**
	 * 发num张牌
	 * 
	 * @param num
	 * @return
	 */
	public static ArrayList getRandom(int num) {
		ArrayList result = new ArrayList();
		for (int i = 1; i <= num; i++) {
			// The chosen card leaves the deck, so it cannot be dealt again before the next
			// initCard.
			int randomNum = DzUtils.Random(cards.size() - 1, 0);
			result.add(cards.remove(randomNum));
		}
		return result;
	}

	/**
     * 比较两组数值，值大取
     * 0 :相同
     * 1: 组1大
     * -1: 组2大
     * @param list1	组list1
     * @param list2	组list2
     * @return
     */
    public static int dayu(ArrayList<Integer> list1,ArrayList<Integer> list2){
        // Only the first card of each list is compared and suits are ignored, so equal values give
        // 0 even for different cards; for example, 2 and 15 both have value 1.
        if (getValue(list1.get(0))==getValue(list2.get(0))){
        	return 0;
        }else if (getValue(list1.get(0))>getValue(list2.get(0))){
            return 1;
        }else {
        	return -1;
        }
    }
	
    /**
	 * 比较两张牌的大小
	 * 
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static boolean gt(int c1, int c2) {
		int nValue1 = getValue(c1); // 验证大小
		int nValue2 = getValue(c2);

		if (nValue1 > nValue2) {
			return true;
		} else if (nValue1 == nValue2) {
			// 验证花色
			int nColor1 = getColor(c1);
			int nColor2 = getColor(c2);

			if (nColor1 > nColor2)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	public static int getColor(int card) {

		// Suit index from 0 to 3: cards 1 to 13 give 0, and cards 40 to 52 give 3.
		return (card - 1) / 13;
	}

	public static int getValue(int card) {
		// A不是1
		int rank = (card - 1) % 13;
		rank = rank == 0 ? 13 : rank;

		return rank; // 验证大小
	}

	public static void main(String[] args) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(2);list.add(5);list.add(4);
		ArrayList<Integer> list2 = new ArrayList<Integer>();
		list2.add(14);list2.add(5);list2.add(15);
		for (int i = 1; i <= 5; i++) {
		}
	}

	public static int getScore(int winIndex,UserInfo user,LHTable tab) {
		int[] clip = tab.getClip(user);
		int countwin=0;
		// A side win returns the stake plus an equal amount, so 100 on area 0 yields 200; a tie
		// pays area 1 eight times and hands back the stakes on areas 0 and 2.
		if (winIndex==1) {//龙胜利
			countwin+=clip[0]; 
			countwin+=clip[0]*1;
		}else if (winIndex==0) {//和
			countwin+=clip[1];
			countwin+=clip[1]*7;
			countwin+=clip[0];
			countwin+=clip[2]; 
		}else {//虎胜利
			countwin+=clip[2];
			countwin+=clip[2]*1;
		}
		
		float shuishou = Float.parseFloat(LHConfigUtils.getByKey(LHConfigUtils.shuishou));
		// The configured rate is taken off the gross and the result truncated; for example, 200 at
		// a rate of 0.05 becomes 190.
		countwin = (int)(countwin - countwin*shuishou);
		return countwin;
	}	
	
	/**
	 * 要考虑所有人的下注
	 * @param winIndex
	 * @param clips
	 * @return
	 */
	public static int getAllScore(int winIndex,int[] clips) {
		int countwin=0;
		if (winIndex==1) {//龙胜利
			countwin+=clips[0]; 
			countwin+=clips[0]*1;
		}else if (winIndex==0) {//和
			countwin+=clips[1];
			countwin+=clips[1]*7;
			countwin+=clips[0];
			countwin+=clips[2]; 
		}else {//虎胜利
			countwin+=clips[2];
			countwin+=clips[2]*1;
		}

		
		// The result is net of all stakes: clips {100, 50, 30} on a tie give 50+350+100+30 = 530,
		// minus 180, which leaves 350.
		return countwin-(clips[0]+clips[1]+clips[2]);
	}	
	
}
