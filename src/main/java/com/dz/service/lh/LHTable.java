/*
 * Holds one table's round state: a three-slot stake array per seat, running totals for the three
 * areas, and the game state. startGame resets the round, opens betting and schedules timers. Those
 * timers close betting at delay 7, settle at 8 and call startGame again at 17, so once started the
 * cycle repeats by itself. Bets arrive through actionGame, which accepts them only in GAMEBEGIN
 * and updates both the seat array and the area totals that settlement reads.
 */
package com.dz.service.lh;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.TimerMgr;
import com.dz.service.Table;
import com.dz.struct.Timer;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;

/**
 * 存放游戏状态及玩家信息
 *
 */
public class LHTable extends Table {

	/**
	 * One row per seat, found through getIndex, so seat indexes must stay below NUM.
	 */
	public ArrayList<int[]> userclips = new ArrayList<int[]>(); //三个区域押注数量
	public static int NUM = 100;//游戏最大用户数量

	/**
	 * This cap applies to each area's total across all players, not to each player.
	 */
	private static final int MAXCLIP=2000000;
	/**
	 * 游戏状态
	 */
	public static final int GAMEBEGIN = 1; // 游戏开始下注
	public static final int GAMEENDCLIP = 2; // 下注阶段结束
	public static final int GAMERESULT = 3; // 游戏结算

	public LHTable(int _id, int gameid) {
		super(_id, gameid, NUM);
		for (int i = 0; i < NUM; i++) {
			int[] a = new int[3];
			userclips.add(a);
		}
	}
	//总下注额
	public int leftCount = 0;
	public int middleCount = 0;
	public int rightCount = 0;
	
	@Override
	public int getUserCount() {
		int count=0;
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i)!=null) {
				count++;
			}
		}
		return count;
	}
	
	public ArrayList getAllUname() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i)!=null) {
				list.add(users.get(i).name);
			}else {
				// Empty seats give "" so that list positions still match seat indexes.
				list.add("");
			}
		}
		return list;
	}
	
	public void countClip(int areaIndex,int clip) {
		if (areaIndex==0) {
			leftCount+=clip;
		}else if (areaIndex==1) {
			middleCount+=clip;
		}else if (areaIndex==2) {
			rightCount+=clip;
		}
	}

	
	
	
	
	//1.进入游戏场景，2.开始游戏(reset)，3.下注并通知(需扣钱)，结束下注阶段，4.游戏结算，返回结算结果并返回开始游戏
	static int gameTimes =0;
	public void startGame() {
		logger.info(id+":startGame");
		// The counter is static, so it counts starts across all tables; every 20th start sends
		// select 1 to the database.
		gameTimes++;
		if (gameTimes%20==0) {
			Object o = DBUtils.executeUniqueQuery("select 1");
			System.out.println("select 1:"+o);
		}
		// Reset runs before the state is set and broadcast, so bets from the last round are gone
		// when betting reopens.
		reset();
		gameState = GAMEBEGIN;
		LHGameService.gameBegin(this);
		final LHTable self = this;
		//结束下注阶段
		TimerMgr.getInstance().addTime(7, new Timer() {
			@Override
			public void doTimer() {
				LHGameService.stopClipIn(self);
				self.gameState = GAMEENDCLIP;
			}
		});
		
		//结算游戏
		TimerMgr.getInstance().addTime(8, new Timer() {
			@Override
			public void doTimer() {
				LHGameService.gameResult(self);
				self.gameState = GAMERESULT;
			}
		});
		
		//再次调用自己，相当于重新开始计时
		TimerMgr.getInstance().addTime(17, new Timer() {
			@Override
			public void doTimer() {
				self.startGame();
			}
		});
	}

	public void reset() {
		// 用户退了就要去掉
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i) != null && users.get(i)._inTable != this) {
				users.set(i, null);
			}
		}
		System.out.println("tabuser:"+getUserCount());
		// Fresh arrays replace the old ones, so arrays returned earlier by getClip no longer
		// belong to the table.
		userclips.clear();
		for (int i = 0; i < NUM; i++) {
			int[] a = new int[3];
			userclips.add(a);
		}
		leftCount = 0;
		middleCount = 0;
		rightCount = 0;
	}
	
	/**
	 * 处理游戏相关请求
	 */
	@Override
	public void actionGame(UserInfo user, ChannelHandlerContext ctx, JsonObject jsonObject) {
		byte SubMsgType = jsonObject.get("SubMsgType").getAsByte();
		if (SubMsgType==0) {//进入场景，返回自己下注和整个房间的下注
			LHGameService.sendGameScene(user, getClip(user));
		}else if (SubMsgType==5){
			JsonObject Msg	 = jsonObject.get("Msg").getAsJsonObject();
			int areaIndex = Msg.get("areaIndex").getAsInt();
			int clip = Msg.get("clip").getAsInt();
			System.out.println("###############clip"+clip);
			// A clip of 0 passes this check and goes through as a zero bet.
			if (areaIndex < 0 || areaIndex > 2 || clip < 0) {
				return;
			}
			LHTable tab = (LHTable)user._inTable;
			// Bets outside the betting phase are dropped with no reply.
			if (tab.gameState == GAMEBEGIN) {
				if (user.score>=clip) {
					boolean ret = false;
					if (areaIndex==0) {
						// Example: a left total of 1,999,900 plus 200 exceeds MAXCLIP, so the bet
						// is refused with area -2; too little score gives -1 instead.
						if (tab.leftCount+clip>MAXCLIP) {
							ret=true;
						}
					}else if (areaIndex==1) {
						if (tab.middleCount+clip>MAXCLIP) {
							ret=true;
						}
					}else if (areaIndex==2){
						if (tab.rightCount+clip>MAXCLIP) {
							ret=true;
						}
					}
					if (ret) {
						LHGameService.sendSelfClipIn(ctx,-2,0,user.score);
					}else {
						// The deduction is saved at once, because settlement only adds winnings
						// back and never subtracts the stake.
						user.score-=clip;
						String sql = String.format("update users set score =%d where name='%s'", user.score,LHGameService.escapeSql(user.name));
						DBUtils.executeUpdate(sql);
						getClip(user)[areaIndex]+=clip;
						tab.countClip(areaIndex, clip);
						LHGameService.sendSelfClipIn(ctx,areaIndex,clip,user.score);
						LHGameService.sendAllClipIn(tab,user,areaIndex,clip);
					}
				}else {
					LHGameService.sendSelfClipIn(ctx,-1,0,user.score);
				}
			}
		}
	}
	
	public int[] getClip(UserInfo u) {
		int i = getIndex(u);
		return userclips.get(i);
	}
	
	public int countClips(UserInfo u) {
		int i = getIndex(u);
		int[] counts = userclips.get(i);
		return counts[0]+counts[1]+counts[2];
	}
}
