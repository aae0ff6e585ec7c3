/*
 * Deals and ranks three-card hands from a shared 52-card deck and turns the outcome of a round
 * into payouts. Cards are the integers 1..52: getColor and getValue split each into a suit 0..3
 * and a rank 1..13. getCardType classifies a hand, dayu decides whether one hand beats another,
 * and gt breaks ties on single cards. initCard must run before each deal, because getRandom
 * removes the cards it returns from the static deck. getScore and getAllScore use the multipliers
 * in CARDTYPE_peilv.
 */
package com.dz.service.redblack;

import com.dz.entity.UserInfo;
import com.dz.utils.DzUtils;
import com.dz.utils.LHConfigUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RBGameLogic  {
	/**
	 * Bonus multiplier for the middle area, indexed by the hand type getCardType returns. Indexes
	 * 0 and 1 give 0, so a high-card hand adds no bonus. Type 6 (three of a kind) pays 10.
	 */
	static int[] CARDTYPE_peilv = {0,0,1,2,3,5,10};
	/**
	 * Hand types in rising strength, matching getCardType's return values 1..6. dayu compares them
	 * as plain ints.
	 */
	class CARDTYPE{
		public final static int _danzhang = 1;
		public final static int _duizhi = 2;
		public final static int _sunzhi = 3;
		public final static int _jinhua = 4;
		public final static int _sunjin = 5;
		public final static int _baozhi = 6;
	}
	/**
	 * Static deck shared by every caller. Cards drawn by getRandom stay out of it until initCard
	 * refills it.
	 */
	static ArrayList cards = new ArrayList();
	static{
		initCard();
	}
	public static void initCard(){
		cards.clear();
		for(int i=1;i<=52;i++){
			cards.add(i);
		}
	}
	/**
	 * Each draw removes the chosen card from the deck, so cards within one call, and across calls
	 * before the next initCard, are never repeated. The index range comes from DzUtils.Random.
	 */
	public static ArrayList getRandom(int num){
		ArrayList result = new ArrayList();
		for(int i=1;i<=num;i++){
			int randomNum = DzUtils.Random(cards.size()-1, 0);
			result.add(cards.remove(randomNum));
		}
		return result;
	}
	/**
	 * Returns true only when hand tab1 strictly beats tab2: a higher type wins outright, and a
	 * lower type, or a full tie, returns false.
	 */
	public static boolean dayu(ArrayList<Integer> tab1,ArrayList<Integer> tab2,int cardtype1,int cardtype2){
		if(cardtype1>cardtype2)
			return true;
		if(cardtype1==cardtype2){
			ArrayList<Integer> tab1_clone = (ArrayList<Integer>) tab1.clone();
			// Sorted copies, ascending by rank, so index 2 holds each hand's highest card. The
			// callers' lists are left untouched.
			Collections.sort(tab1_clone,new Comparator<Integer>(){

				@Override
				public int compare(Integer o1, Integer o2) {
					if(getValue(o1)>getValue(o2))
						return 1;
					else
						return -1;
				}
				
			});
			ArrayList<Integer> tab2_clone = (ArrayList<Integer>) tab2.clone();
			Collections.sort(tab2_clone,new Comparator<Integer>(){

				@Override
				public int compare(Integer o1, Integer o2) {
					if(getValue(o1)>getValue(o2))
						return 1;
					else
						return -1;
				}
				
			});
			// For pairs, the unsorted hands are scanned to find the higher-suited card of the pair
			// and the odd third card. Comparison goes by pair rank, then by third-card rank, then
			// by the suit of the pair cards via gt.
			if(cardtype1==CARDTYPE._duizhi){
				int duiNum1 = 0; //当前tab1的对子
				int disanzhang1 = 0;
				if(getValue(tab1.get(0))==getValue(tab1.get(1))){
					duiNum1 = gt(tab1.get(0),tab1.get(1))?tab1.get(0):tab1.get(1);
					disanzhang1 = tab1.get(2);
				}else if(getValue(tab1.get(1))==getValue(tab1.get(2))){
					duiNum1 = gt(tab1.get(1),tab1.get(2))?tab1.get(1):tab1.get(2);
					disanzhang1 = tab1.get(0);
				}else if(getValue(tab1.get(0))==getValue(tab1.get(2))){
					duiNum1 = gt(tab1.get(0),tab1.get(2))?tab1.get(0):tab1.get(2);
					disanzhang1 = tab1.get(1);
				}
				int duiNum2 = 0; //当前tab2的对子
				int disanzhang2 = 0;
				if(getValue(tab2.get(0))==getValue(tab2.get(1))){
					duiNum2 = gt(tab2.get(0),tab2.get(1))?tab2.get(0):tab2.get(1);
					disanzhang2 = tab2.get(2);
				}else if(getValue(tab2.get(1))==getValue(tab2.get(2))){
					duiNum2 = gt(tab2.get(1),tab2.get(2))?tab2.get(1):tab2.get(2);
					disanzhang2 = tab2.get(0);
				}else if(getValue(tab2.get(0))==getValue(tab2.get(2))){
					duiNum2 = gt(tab2.get(0),tab2.get(2))?tab2.get(0):tab2.get(2);
					disanzhang2 = tab2.get(1);
				}
				if(getValue(duiNum1)>getValue(duiNum2))
					return true;
				else if(getValue(duiNum1)==getValue(duiNum2)){
					if(getValue(disanzhang1)>getValue(disanzhang2)){
						return true;
					}else if(getValue(disanzhang1)==getValue(disanzhang2)){
						return gt(duiNum1,duiNum2);
					}
				}
			}else{
				// Other types compare ranks from the highest card down. Equal ranks fall back to
				// the suit of each hand's top card.
				if(getValue(tab1_clone.get(2))>getValue(tab2_clone.get(2))){
					return true;
				}else if(getValue(tab1_clone.get(2))==getValue(tab2_clone.get(2))){
					if(getValue(tab1_clone.get(1))>getValue(tab2_clone.get(1))){
						return true;
					}else if(getValue(tab1_clone.get(1))==getValue(tab2_clone.get(1))){
						if(getValue(tab1_clone.get(0))>getValue(tab2_clone.get(0))){
							return true;
						}else if(getValue(tab1_clone.get(0))==getValue(tab2_clone.get(0))){
							return gt(tab1_clone.get(2),tab2_clone.get(2));
						}
					}
				}
			}
		}
		return false;
	}
	/**
	 * Orders two cards by rank, then by suit index. The same card, or the same rank and suit,
	 * gives false.
	 */
	public static boolean gt(int a,int b){
		int nValue1 = getValue(a);
		int nValue2= getValue(b);
		if(nValue1>nValue2)
			return true;
		else if(nValue1==nValue2){
			int nColor1 = getColor(a);
			int nColor2 = getColor(b);
			if(nColor1>nColor2)
				return true;
		}
		return false;
	}
	/**
	 * Triples are checked first, then straights (with or without a flush), then flushes, pairs and
	 * high card. The order matters because a straight flush must not fall through to the plain
	 * flush case.
	 */
	public static int getCardType(ArrayList<Integer> tab){
		int nValue1 = getValue(tab.get(0));
		int nColor1 = getColor(tab.get(0));
		int nValue2= getValue(tab.get(1));
		int nColor2 = getColor(tab.get(1));
		int nValue3 = getValue(tab.get(2));
		int nColor3 = getColor(tab.get(2));
		if(nValue1==nValue2&&nValue1==nValue3)
			return 6;
		ArrayList<Integer> l = new ArrayList<Integer>();
		l.add(nValue1);
		l.add(nValue2);
		l.add(nValue3);
		Collections.sort(l);
		// Example: ranks 4,5,6 sorted give 4+1==5 and 4+2==6, so the hand is a straight, or type 5
		// if all three suits match.
		if(l.get(0)+1==l.get(1)&&l.get(0)+2==l.get(2)){
			if(nColor1==nColor2&&nColor1==nColor3)
				return 5;
			return 3;
		}else{
			//两个最小值加最大值也算顺子
			if(l.get(0)==1&&l.get(1)==2&&l.get(2)==13){
				if(nColor1==nColor2&&nColor1==nColor3)
					return 5;
				return 3;
			}else if(nColor1==nColor2&&nColor1==nColor3){
				return 4;
			}else{
				// This point is reached only for non-flush, non-straight hands, so any two equal
				// ranks make a pair.
				if(nValue1==nValue2||nValue1==nValue3||nValue2==nValue3){
					return 2;
				}else
					return 1;
			}
		}
		
	}
	//花色
	public static int getColor(int cardNum){
		// Cards 1..13 give suit 0, 14..26 give suit 1, and so on up to suit 3.
		return (cardNum-1)/13;
	}
	//数字
	public static int getValue(int cardNum){
		// The first card of each suit maps to the top rank 13. Card 14 gives (13)%13=0, so it
		// becomes 13, and card 15 gives 1.
		int value = ((cardNum-1)%13);
		value = value==0?13:value;
		return value;
	}
	/**
	 * Trace: a has ranks 1,4,3 and b has ranks 13,4,1. Passed as equal types, they compare top
	 * cards 4 against 13, so the program prints false.
	 */
	public static void main(String[] args){
		ArrayList<Integer> a = new ArrayList<Integer>();
		a.add(2);
		a.add(5);
		a.add(4);
		ArrayList<Integer> b = new ArrayList<Integer>();
		b.add(14);
		b.add(5);
		b.add(15);
		System.out.println(dayu(a,b,1,1));
		
		for(int i=1;i<=5;i++){
		}
		
	}
	//返回一个注码后的钱
	public static int getScore(boolean leftwin,boolean middlewin,int maxtype,UserInfo u,RBTable tab){
		// Gross return for one player, stakes included: a winning left or right bet pays double,
		// and a winning middle bet pays stake × (1 + bonus). Right pays whenever left does not
		// win, ties included. Example: clips {100,50,0}, left and middle win, maxtype 3: 200 + 150
		// = 350.
		int[] clip = tab.getClip(u);
		int countwin = 0;
		if(leftwin){
			countwin += clip[0];
			countwin += clip[0]*1;
		}
		if(middlewin){
			countwin += clip[1];
			countwin += clip[1]*CARDTYPE_peilv[maxtype];
		}
		if(!leftwin){
			countwin += clip[2];
			countwin += clip[2]*1;
		}
		// The tax rate is read from config on each call, and the result is truncated by the int
		// cast. At a rate of 0.05, 350 − 17.5 = 332.5 becomes 332.
		float shuishou = Float.parseFloat(LHConfigUtils.getByKey(LHConfigUtils.shuishou));
		countwin = (int) (countwin-countwin*shuishou);
		return countwin;
	}
	/**
	 * Same payout rules as getScore, applied to table-wide area totals with no tax.
	 */
	public static int getAllScore(boolean leftwin,boolean middlewin,int maxtype,int[] clips){
		int countwin = 0;
		if(leftwin){
			countwin += clips[0];
			countwin += clips[0]*1;
		}
		if(middlewin){
			countwin += clips[1];
			countwin += clips[1]*CARDTYPE_peilv[maxtype];
		}
		if(!leftwin){
			countwin += clips[2];
			countwin += clips[2]*1;
		}
		// Net result against everything staked. Example: totals {100,50,200}, left wins and middle
		// does not: 200 − 350 = −150.
		countwin = countwin-(clips[0]+clips[1]+clips[2]);
		return countwin;
	}
}
