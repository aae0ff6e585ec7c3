/*
 * Supplies the rules for a gem-matching spin, plus a 28-number draw pool, area lookups and a
 * one-in-N payout helper that the gem path does not use. getGEM fills or refills a table's square
 * grid and its spare top row. It then calls winHowMuch, which has findGemToDestroy flood-fill
 * through findSameGem for connected same-type groups of at least rankNum gems and pays scoreNum
 * multipliers times the bet. The _isDestroy marks left by one getGEM call decide which cells the
 * next call removes, so a table's board carries state from spin to spin. sameGemNum is static and
 * shared by every caller of the flood fill.
 */
package com.dz.service.lhdb;

import com.dz.entity.UserInfo;
import com.dz.utils.DzUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LHDBGameLogic {
	/**
	 * Pool of the numbers 1 to 28. Each getRandom call removes its pick, so a number cannot come
	 * up twice until initCard refills the pool.
	 */
	static ArrayList cards = new ArrayList();

	static{
		initCard();
	}
	public static void initCard(){
		cards.clear();
		for(int i=1;i<=28;i++){
			cards.add(i);
		}
	}
	/**
	 * Draws a position with DzUtils.Random over the pool's index range and removes that entry, so
	 * the pool shrinks by one per call.
	 */
	public static int getRandom(){
		int randomNum = DzUtils.Random(cards.size()-1, 0);
        return (Integer)cards.remove(randomNum);
	}

	/**
	 * Returns net result: winnings minus the total staked on all three slots. With clips {10,5,20}
	 * (total 35): winIndex 1 gives 2*10-35=-15; winIndex 0 gives 8*5+10+20-35=35; any other index
	 * gives 2*20-35=5.
	 */
	public static int getAllScore(int winIndex,int[]clips){
		int countwin=0;
		if(winIndex==1){
			countwin=countwin+clips[0]+clips[0]*1;
		}else if(winIndex==0){
			countwin=countwin+clips[1]+clips[1]*7;
			countwin=countwin+clips[0]+clips[2];
		}else{
			countwin=countwin+clips[2]+clips[2]*1;
		}
		return countwin-(clips[0]+clips[1]+clips[2]);
	}
	
	
	/**
	 * The position of each array in areas is its area number, in the order added below: feiqin_1
	 * is 0 and tuzhi_11 is 10. Areas 0 and 2 hold no numbers, so getArea never returns them.
	 * Numbers 4 and 18 appear in no area list.
	 */
	static int[]feiqin_1=new int[]{};
	static int[]shayu_2=new int[]{11,25};
	static int[]zoushou_3=new int[]{};
	static int[]yanzhi_4=new int[]{8,9,10};
	static int[]gezhi_5=new int[]{5,6,7};
	static int[]kongque_6=new int[]{1,2,3};
	static int[]laoying_7=new int[]{26,27,28};
	static int[]shizhi_8=new int[]{22,23,24};
	static int[]xiongmiao_9=new int[]{19,20,21};
	static int[]houzhi_10=new int[]{15,16,17};
	static int[]tuzhi_11=new int[]{12,13,14};
	
	static int[]left_feiqin=new int[]{1,2,3,5,6,7,8,9,10,26,27,28};
	static int[]right_zoushou=new int[]{12,13,14,15,16,17,19,20,21,22,23,24};

	/**
	 * peilv[a] is the multiplier for area a, in the same 0 to 10 order as areas.
	 */
	static int[]peilv=new int[]{2,1,2,6,8,8,12,12,8,8,6};
	static ArrayList<int[]>areas=new ArrayList<int[]>();
	static{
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
	/**
	 * Returns the index of the first area list containing type, or -1. Example: 25 gives 1, 8
	 * gives 3, 4 gives -1.
	 */
	private static int getArea(int type){
		int i=0;
		for(int[]ids:areas){
			for(int k:ids){
				if(k==type){
					return i;
				}
			}
			i++;
		}
		return -1;
		
	}
	/**
	 * area must be 0 to 10 to index peilv. Area 1 pays 100 for number 11 and 24 for number 25
	 * instead of the table value.
	 */
	public static int getPeilv(int area,int type){	
		if(area==1){
			if(type==11){
				return 100;
			}
			if(type==25){
				return 24;
			}
		}
				
		System.out.println("222222222222##"+area);

		return peilv[area];
	}
	
	/**
	 * Builds the list of winning areas: 0 if type is in left_feiqin, then 2 if in right_zoushou,
	 * then getArea's result. Example: 8 gives [0,3], 12 gives [2,10], 25 gives [1], and 4 gives
	 * [-1].
	 */
	public  static List getWinArea(int type){
		List<Integer>result=new ArrayList<Integer>();
		int myarea=getArea(type);
		for(int i:left_feiqin){
			if(i==type){		
				result.add(0);
				break;
			}
		}
		for(int i:right_zoushou){
			if(i==type){
				result.add(2);
				break;
			}
		}
			result.add(myarea);
		return result;
	
	}
	/**
	 * Odds table for fireOk: entry N means a one-in-N chance to be paid N times the bet.
	 */
	public static int[]peilv2=new int[]{2,3,4,5,6,8,9,10,15,20,25,30,40,50,100,1,200,300,500};
	
	/**
	 * Pays clip*ganlv with probability 1/ganlv, otherwise 0, so the expected payout equals clip.
	 * Example: fishIndex 0 gives a 50% chance of 2*clip. fishIndex 15 (value 1) always pays clip.
	 */
	public static int fireOk(int fishIndex,int clip){
		int ganlv=peilv2[fishIndex];
		Random ra=new Random();
		if(ra.nextInt(ganlv)+1==1){
			return clip*ganlv;
		}else{
			return 0;
		}
		
	}


	public static void main2(String[] args) {
	}
	
	public static void print(){
		System.out.println();

	}
	


	/**
	 * Size counter for the group being flood-filled. findGemToDestroy sets it to 1 before each
	 * fill and reads it afterwards, and findSameGem increments it once per gem added.
	 */
	static int sameGemNum = 0;

	/*
	 * 找出要消除的gem：查找相连的同类gem，数量达到rankNum时置为isDestroy并加入destroyList
	 */
	public static void findGemToDestroy(GEM[][] _gemTable, List destroyList, int rankNum) {
		// Clears every visit flag first, so gems visited in an earlier scan can be grouped again.
		for (int i = 0; i < rankNum; i++) {
			for (int j = 0; j < rankNum; j++) {
				_gemTable[i][j]._flag = false;
			}
		}
		// Each unvisited cell seeds a fill. A group reaching rankNum gems (for example 4 on a 4x4
		// board) is marked for destruction and added to destroyList as its own list.
		for (int i = 0; i < rankNum; i++) {
			for (int j = 0; j < rankNum; j++) {
				GEM tempSprite = _gemTable[i][j];
				if (!tempSprite._flag) {
					sameGemNum = 1;
					List<GEM> destroyTable = new ArrayList<GEM>();
					destroyTable.add(tempSprite);
					findSameGem(_gemTable, i, j, destroyTable, rankNum);
					if (sameGemNum >= rankNum) {
						for (GEM g : destroyTable) {
							g._isDestroy = true;
						}
						destroyList.add(destroyTable);
						System.out.println("yyyyyyyyyyyyyyyyyy"+destroyTable.size());

					}
					sameGemNum = 0;
				}
			}
		}
	}

	/**
	 * Depth-first fill over the four neighbours in the order left, right, down, up. It adds each
	 * unvisited neighbour of the same _type to destroyTable and recurses from it.
	 */
	public static void findSameGem(GEM[][] gemTable, int i, int j, List destroyTable, int rankNum) {

		GEM gem = gemTable[i][j];
		// The flag is set before the neighbours are checked, so a cell reached by two paths is
		// counted and added only once.
		gem._flag = true;
		// 加入判断该格子上下左右的元素类型是不是和当前的格子一样，同时属于需要消除的格子
		// 判断左边
		if (j - 1 >= 0) {
			if (!gemTable[i][j - 1]._flag) {
				if (gemTable[i][j - 1]._type == gem._type) {// 来判断下左边的
					sameGemNum++;
					destroyTable.add(gemTable[i][j - 1]);
					findSameGem(gemTable, i, j - 1, destroyTable, rankNum);
				}

			}
		}
		// 判断右边
		if (j + 1 < rankNum) {
			if (!gemTable[i][j + 1]._flag) {
				if (gemTable[i][j + 1]._type == gem._type) {
					sameGemNum++;
					destroyTable.add(gemTable[i][j + 1]);
					findSameGem(gemTable, i, j + 1, destroyTable, rankNum);
				}
			}
		}
		// 判断下面
		if (i + 1 < rankNum) {
			if (!gemTable[i + 1][j]._flag) {
				if (gemTable[i + 1][j]._type == gem._type) {
					sameGemNum++;
					destroyTable.add(gemTable[i + 1][j]);
					findSameGem(gemTable, i + 1, j, destroyTable, rankNum);
				}
			}
		}
		// 判断上面
		if (i - 1 >= 0) {
			if (!gemTable[i - 1][j]._flag) {
				if (gemTable[i - 1][j]._type == gem._type) {
					sameGemNum++;
					destroyTable.add(gemTable[i - 1][j]);
					findSameGem(gemTable, i - 1, j, destroyTable, rankNum);
				}
			}
		}
	}
	/**
	 * Multiplier table: the row is the gem _type (0 to 14), and the column is the group size minus
	 * rankNum, capped at 10. Type 15 has no row. getGEM returns -1 before scoring whenever a 15 is
	 * on the grid, so type 15 never reaches this table.
	 */
	static int[][]scoreNum=new int[][]{
			
			{2,4,5, 8,10,20,30,50, 100, 200, 400},
			{4, 5,10,20,30,50,100,250, 500, 750,  800},
			{5,10,20,40,80,160,500,1000,2000,5000,6000},
			{10,30,50,60,100,750,1000,10000,20000,50000,60000},
			{20,50,100,500,1000,2000,5000,20000,50000,60000,80000},
			
			{2,4,5, 8,10,20,30,50, 100, 200, 450},
			{4, 5,10,20,30,50,100,250, 500, 750,  1000},
			{5,10,20,40,80,160,500,1000,2000,5000,7000},
			{10,30,50,60,100,750,1000,10000,20000,50000,70000},
			{20,50,100,500,1000,2000,5000,20000,50000,80000,100000},
			
			{2,4,5, 8,10,20,30,50, 100, 200, 500},
			{4, 5,10,20,30,50,100,250, 500, 750,  1200},
			{5,10,20,40,80,160,500,1000,2000,5000,8000},
			{10,30,50,60,100,750,1000,10000,20000,50000,80000},
			{20,50,100,500,1000,2000,5000,20000,50000,100000,100000}
	}; 
	/**
	 * Sums multiplier*clip over every destroyable group. The marks set by findGemToDestroy stay on
	 * the board for the next getGEM call.
	 */
	public static int winHowMuch(LHDBTable tab, UserInfo user, int clip){
		int win=0;
		//根据结果 算出消除多少砖石，消了多少就拿的倍数*押的注数
		List destroyList = new ArrayList();
		findGemToDestroy(tab._gemTable, destroyList, tab.rankNum);
		for(int i=0;i<destroyList.size();i++){
			List destroyTable=(List)destroyList.get(i);
			GEM g =(GEM)destroyTable.get(0);
			// Example: rankNum 4 and a group of 6 type-2 gems give clipIndex 2, so
			// scoreNum[2][2]=20 and win grows by 20*clip. A group of 20 gems gives 16, which is
			// capped to 10.
			int clipIndex=destroyTable.size()-tab.rankNum;
			if(clipIndex>10){
				clipIndex=10;
			}
			int beishu=scoreNum[g._type][clipIndex];		
			System.out.println("beishu"+beishu);

			win+=beishu*clip;

		}
		return win;
	}
	
	public static void main(String[] args) {
	}
	
	
	/*
	 * 得到新的宝石
	 */
	public static int getGEM(LHDBTable tab, UserInfo user, int clip,int rankNum) {
		
		// First spin: builds a new board of rankNum x rankNum gems plus a top row of rankNum spare
		// gems.
		if (tab.first) {
			GEM[][] _gemTable;
			GEM[] _topTable;
			_gemTable = new GEM[rankNum][rankNum];
			_topTable = new GEM[rankNum];
			int[]top=new int[rankNum];
			for(int i=0;i<rankNum;i++){
				Random ra=new Random();
				// Level guanqia picks the type band: level 1 gives 0 to 3, level 2 gives 5 to 8,
				// level 3 gives 10 to 13. Each gem has a 1-in-16 chance of becoming type 15.
				top[i]=ra.nextInt(4)+(tab.guanqia-1)*5;
				if(ra.nextInt(16)==1){
					top[i]=15;
				}
			}
			int[]data=new int[rankNum*rankNum];
			for(int i=0;i<rankNum*rankNum;i++){
				Random ra=new Random();
				data[i]=ra.nextInt(4)+(tab.guanqia-1)*5;
				if(ra.nextInt(16)==1){
					data[i]=15;
				}
			}
			int idx=0;
			for(int i=0;i<rankNum;i++){
				for(int j=0;j<rankNum;j++){
					_gemTable[i][j]=new GEM(data[idx]);
					idx++;
				}
			}
			for(int i=0;i<rankNum;i++){	
				_topTable[i]=new GEM(top[i]);
			}
			// Every type-15 gem is marked destroyed and lowers zhuantou by one.
			boolean has15=false;
			for(int i=0;i<rankNum;i++){
				for(int j=0;j<rankNum;j++){
					if(_gemTable[i][j]._type==15){
						_gemTable[i][j]._isDestroy=true;
						System.out.println("消灭砖头");
						tab.zhuantou--;
						has15=true;
					}
				}
			}
			tab._gemTable = _gemTable;
			tab._topTable = _topTable;
			// -1 means at least one 15 was found. Nothing is scored, and the next call removes the
			// marked cells.
			if(has15){
				return -1;
			}
			return winHowMuch(tab, user, clip);
		}else{
			
			// Later spins keep the board and replace only gems marked _isDestroy.
			int[]top=new int[rankNum];
			for(int i=0;i<rankNum;i++){
				Random ra=new Random();
				top[i]=ra.nextInt(4)+(tab.guanqia-1)*5;
				if(ra.nextInt(16)==1){
					top[i]=15;
				}
			}
			int[]data=new int[rankNum*rankNum];
			for(int i=0;i<rankNum*rankNum;i++){
				Random ra=new Random();
				// Unlike the top row, refill gems here never become type 15.
				data[i]=ra.nextInt(4)+(tab.guanqia-1)*5;
			}
			
			//将所有不消失的上移，所有顶端的不补，其他的消失就补上
			for (int i = 1; i < rankNum; i++) {
				// Moves each surviving gem toward row 0 by swapping it past destroyed cells, so
				// destroyed cells collect at the high-index end of each column.
				for (int j = 0; j < rankNum; j++) {
					if (!(tab._gemTable[i][j]._isDestroy)) {// 如果该宝石不消失
						// Example for one column, rows 0 to 3 = A,X,B,X (X destroyed): B swaps
						// with the X above it, giving A,B,X,X. Then A, which survives, stops the
						// loop.
						for (int k = 1; k < rankNum; k++) {
							if (i - k >= 0) {
								if (tab._gemTable[i - k][j]._isDestroy) {// 交换位置
									GEM temp = tab._gemTable[i - k][j];
									tab._gemTable[i - k][j] = tab._gemTable[i - k + 1][j];
									tab._gemTable[i - k + 1][j] = temp;
								} else {
									break;
								}
							}
						}

					}
				}
			}
			print();
			for (int i = 0; i < rankNum; i++) {// 依次判断哪一列的底部需要使用顶部的礼物进行添加，马上进行添加
				// Continuing the example: row 3 is X, so the spare gem T enters row 3 and the X
				// goes to the top row. T then swaps upward past the next X and stops below B,
				// giving A,B,T,X with X in the top row.
				if (tab._gemTable[rankNum - 1][i]._isDestroy) {
					for (int j = 0; j < rankNum; j++) {
						int num = rankNum - j - 1;
						GEM g = tab._gemTable[num][i];
						if (j == 0) {
							tab._gemTable[rankNum - 1][i] = tab._topTable[i];
							tab._topTable[i] = g;
						} else {
							tab._gemTable[num][i] = tab._gemTable[num + 1][i];
							tab._gemTable[num + 1][i] = g;
						}
						if (num - 1 >= 0) {
							if (tab._gemTable[num - 1][i]._isDestroy) {// 判断当前上面的gem是不是也是需要消除的，如果和底部的都是需要消除的。那就交换到顶部啊去
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}
			}
			print();
			// Each remaining destroyed cell at row i, column j gets the new gem data[i*rankNum+j].
			for (int i = 0; i < rankNum; i++) {
				for (int j = 0; j < rankNum; j++) {
					if (tab._gemTable[i][j]._isDestroy) {
						tab._gemTable[i][j] = new GEM(data[i*rankNum+j]);
					}
				}
			}
			
			print();
			// Top-row entries that received a destroyed gem during the feed are replaced with
			// fresh spares, which may be type 15.
			for (int i = 0; i < rankNum; i++) {
				if (tab._topTable[i]._isDestroy) {
					tab._topTable[i] = new GEM(top[i]);
				}
			}

			
			for(int i=0;i<rankNum;i++){
				for(int j=0;j<rankNum;j++){
					System.out.print(tab._gemTable[i][j]._type+",");
				}
			}
			
			// Checked again because type-15 spares can enter the board from the top row.
			boolean has15=false;
			for(int i=0;i<rankNum;i++){
				for(int j=0;j<rankNum;j++){
					if(tab._gemTable[i][j]._type==15){
						tab._gemTable[i][j]._isDestroy=true;
						System.out.println("消灭砖头");
						tab.zhuantou--;
						has15=true;
					}
				}
			}
			if(has15){
				return -1;
			}
			return winHowMuch(tab, user, clip);
		
		
		}
	}

}
