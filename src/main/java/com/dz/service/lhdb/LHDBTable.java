/*
 * Holds one table's gem-game state (board, top row, level guanqia, remaining zhuantou, locked bet)
 * and handles client requests. A SubMsgType 5 request on an all-null board validates and charges
 * the bet, then starts a fresh board. Later 5 requests reuse betClip and cascade the same board
 * through LHDBGameLogic.getGEM until a spin wins nothing; clearGEM then empties the board and
 * picks the level from zhuantou. A SubMsgType 6 request sends the end message and calls reset once
 * zhuantou reaches 0, and otherwise closes the channel.
 */
package com.dz.service.lhdb;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;
import com.dz.service.Table;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.Random;

public class LHDBTable extends Table {
	/**
	 * Indexed by guanqia: level 1 is a 4x4 board, level 2 is 5x5, level 3 is 6x6. Index 0 is not
	 * selected by this class.
	 */
	int []rankNums=new int[]{4,4,5,6};
	public boolean first=true;
	public int guanqia=1;
	public int zhuantou=45;
	/**
	 * Field initializers run in textual order, so guanqia is already 1 here and rankNum starts at
	 * 4.
	 */
	public int rankNum=rankNums[guanqia];
	public GEM[][] _gemTable = new GEM[rankNum][rankNum];
	public GEM[] _topTable = new GEM[rankNum];
	int betClip = 0;
	public static int NUM = 1;
	private static final int MAXCLIP = 2000000;
	public LHDBTable(int _id, int gameid) {
		super(_id, gameid,NUM);
	}
	public void reset(){
		first=true;
		guanqia=1;
		rankNum=rankNums[guanqia];
		 zhuantou=45;
		_gemTable = new GEM[rankNum][rankNum];
		 _topTable = new GEM[rankNum];
		
	}
	/**
	 * The arrays are sized before rankNum changes, but they serve only as an all-null marker;
	 * getGEM's first branch reallocates them at the current rankNum. Example: zhuantou 20 selects
	 * level 2, a 5x5 board. A value above 45 leaves the level unchanged.
	 */
	public void clearGEM(){

		_gemTable = new GEM[rankNum][rankNum];
		 _topTable = new GEM[rankNum];
		if(zhuantou<=15){
			guanqia=3;
			rankNum=rankNums[guanqia];
		}else if(zhuantou<=30){
			guanqia=2;
			rankNum=rankNums[guanqia];
		}else if(zhuantou<=45){
			guanqia=1;
			rankNum=rankNums[guanqia];
		}

	}

	@Override
	public int getUserCount() {
		int count=0;

			// Counts occupied seats only; null entries are empty seats.
			for(int i=0;i<users.size();i++){			
				if(users.get(i)!=null){
					count++;
				}
			}
			
		return count;
	}

	public ArrayList getAllUname() {
		// Keeps seat positions: an empty seat contributes "".
		ArrayList list=new ArrayList();
		for(int i=0;i<users.size();i++){
			
			if(users.get(i)!=null){
				list.add(users.get(i).name);
			}else{
				list.add("");
			}
		}
		return list;
	}
	static int gameTimes=0;
	public void startGame() {
	}

	// 转义SQL字符串中的引号和反斜杠
	private static String escapeSql(String s) {
		// Doubles each backslash and single quote so the name fits inside the quoted SQL literal;
		// null passes through as null.
		return s == null ? null : s.replace("\\", "\\\\").replace("'", "''");
	}

	@Override
	public void actionGame(UserInfo user, ChannelHandlerContext ctx, JsonObject jsonObject) {
		byte SubMsgType=jsonObject.get("SubMsgType").getAsByte();
		LHDBTable tab=(LHDBTable)user._inTable;
		if (SubMsgType==5){
			JsonObject Msg = jsonObject.get("Msg").getAsJsonObject();
			int clip=Msg.get("clip").getAsInt();
			System.out.println("###############clip"+clip);
			// An all-null board marks the first spin of a round, as left by construction, reset or
			// clearGEM.
			if(tab._gemTable[0][0]==null){
				//说明是第一次
				tab.first=true;
				
				// The range check runs before the balance check, so an out-of-range clip reports
				// -2 even if the balance is also too low. A clip of 0 is accepted.
				if(clip<0||clip>MAXCLIP){
					LHDBGameService.sendSelfClipIn(ctx, -2, 0, user.score,0,user,tab);
					return;
				}
				if (user.score < clip) {
					LHDBGameService.sendSelfClipIn(ctx, -1, 0, user.score,0,user,tab);
					return;
				}
				// The stake is deducted and persisted before the spin. Winnings are added back
				// separately only when win is positive.
				user.score = user.score - clip;
				tab.betClip = clip;
				String sql = String.format("update users set score =%d where name='%s'", user.score, escapeSql(user.name));
				DBUtils.executeUpdate(sql);
				int win=LHDBGameLogic.getGEM(tab, user, clip,tab.rankNum);
				if(win>0){
					user.score = user.score + win;
					String sql2 = String.format("update users set score =%d where name='%s'", user.score, escapeSql(user.name));
					DBUtils.executeUpdate(sql2);
				}
				LHDBGameService.sendSelfClipIn(ctx, 1, clip, user.score,win,user,tab);
				// A zero win ends the round and empties the board. -1 keeps it so the brick cells
				// are removed next spin, and a positive win keeps its marked groups for the next
				// cascade.
				if(win<=0&&win!=-1){
					//初始化gems
					tab.clearGEM();
				}
				
			}else{

				//说明不是第一次，直接消除gem和交换就可以了，押注沿用第一次的
				tab.first=false;
				// Cascading spins reuse the first spin's stake and charge nothing.
				clip=tab.betClip;
				int win=LHDBGameLogic.getGEM(tab, user, clip,tab.rankNum);
				if(win>0){
					user.score = user.score + win;
					String sql2 = String.format("update users set score =%d where name='%s'", user.score, escapeSql(user.name));
					DBUtils.executeUpdate(sql2);
				}
				LHDBGameService.sendSelfClipIn(ctx, 1, clip, user.score,win,user,tab);
				if(win<=0&&win!=-1){
					//初始化gems
					tab.clearGEM();
				}
			
				
			
			}
			
		
		}else if(SubMsgType==6){
			//当转头为0的时候，传值让其跳转！，清空
			
			if(tab.zhuantou<=0){
				// idx is 0 to 3 and refers to the fixed wins list sent with it. The table then
				// returns to level 1 with zhuantou 45.
				Random ra=new Random();
				int idx=ra.nextInt(4);
				String result = String.format("{'MsgType':4,'SubMsgType':6,'index':%d,'wins':%s}",idx,"[888,666,555,333,999,1888]");
				ChannelMgr.sendMsg(ctx.channel(), result);
				tab.reset();
			}else{
				//关闭连接
				ctx.channel().close();
			}
			
			
			
		
		}
		
	}
	

}
