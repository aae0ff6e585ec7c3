/*
 * Runs a timed betting round on a table of up to 100 seats. startGame resets the bets and opens
 * betting, then schedules betting to close, the result to be paid and the next round to start, so
 * rounds repeat on their own. actionGame takes bets while gameState is GAMEBEGIN. It keeps
 * per-seat stakes in userclips and per-area totals in clipCount, and SGJGameLogic reads the stakes
 * at payout.
 */
package com.dz.service.sgj;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.TimerMgr;
import com.dz.service.Table;
import com.dz.struct.Timer;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.Arrays;

public class SGJTable extends Table {

//	每个用户每个区域筹码
	public ArrayList<int[]> userclips = new ArrayList();
	public static int NUM = 100;

	private static final int MAXCLIP = 2000000;
	public SGJTable(int _id, int gameid) {
		super(_id, gameid, NUM);
		for (int i = 0; i < NUM; i++) {
			// Eight slots here; reset replaces them with eleven-slot arrays before any bet is
			// taken.
			int[] clips = new int[8];
			userclips.add(clips);
		}
	}
	public static final int GAMEBEGIN = 1;
	public static final int GAMEENDCLIP = 2;
	public static final int GAMERESULT = 3;




	/**
	 * Total staked per area across all seats, checked against MAXCLIP.
	 */
	public int[] clipCount = new int[8];

	@Override
	public int getUserCount() {
		int count = 0;
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i) != null)
				count++;
		}
		return count;
	}

	public ArrayList getAllUname() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i) != null) {
				list.add(users.get(i).name);
			} else {
				list.add("");
			}
		}
		return list;
	}

	public void countClip(int areaIndex, int clip) {
		clipCount[areaIndex] += clip;
	}


	/**
	 * Static, so it counts starts across every SGJTable; every 20th start runs a trivial query and
	 * prints its result.
	 */
	static int gameTimes=0;
	public void startGame() {
		logger.info(id + ":startGame");
		gameTimes++;

		if(gameTimes%20==0) {
			Object o=DBUtils.executeUniqueQuery("select 1");
			System.out.println("select 1:"+o);
		}
		reset();
		gameState = GAMEBEGIN;
		SGJGameService.gameBegin(this);
		SGJTable self = this;
		// The delays given to TimerMgr run in order: betting closes at 7, the result is paid at 8
		// and the next round begins at 27.
		TimerMgr.getInstance().addTime(7, new Timer() {
			@Override
			public void doTimer() {
				SGJGameService.stopClipIn(self);
				self.gameState = GAMEENDCLIP;
			}
		});
		TimerMgr.getInstance().addTime(8, new Timer() {

			@Override
			public void doTimer() {
				SGJGameService.gameResult(self);
				self.gameState = GAMERESULT;
			}
		});
		TimerMgr.getInstance().addTime(27, new Timer() {
			@Override
			public void doTimer() {
				self.startGame();
			}
		});
	}

	public void reset() {
		for (int i = 0; i < users.size(); i++) {
			// Clears seats whose user's _inTable is no longer this table, before the stakes are
			// rebuilt.
			if (users.get(i) != null && users.get(i)._inTable != this) {
				users.set(i, null);
			}

		}
		System.out.println("tabuser:"+getUserCount());
		userclips.clear();
		for (int i = 0; i < NUM; i++) {
			int[] clips = new int[11];
			userclips.add(clips);
		}
		for (int i = 0; i < clipCount.length; i++) {
			clipCount[i] = 0;
		}
	}

	@Override
	public void actionGame(UserInfo user, ChannelHandlerContext ctx, JsonObject jsonObject) {
		byte SubMsgType = jsonObject.get("SubMsgType").getAsByte();
		if (SubMsgType == 5) {
			JsonObject Msg = jsonObject.get("Msg").getAsJsonObject();
			int areaIndex = Msg.get("areaIndex").getAsInt();
			int clip = Msg.get("clip").getAsInt();
			System.out.println("###############clip"+clip);
			SGJTable tab = (SGJTable) user._inTable;
			// Rejects negative amounts and areas outside both clipCount and the seat's array, so
			// only areas 0 to 7 can take bets.
			if (clip < 0 || areaIndex < 0 || areaIndex >= tab.clipCount.length
					|| areaIndex >= getClip(user).length) {
				return;
			}
			if (tab.gameState == SGJTable.GAMEBEGIN) {
				if (user.score >= clip) {
					// 池子满了-2
					boolean ret = false;
					// Example: 1,999,000 already in an area plus a 2,000 bet makes 2,001,000,
					// which is over MAXCLIP, so the bet is refused with code -2.
					if (tab.clipCount[areaIndex] + clip > MAXCLIP) {
						ret = true;
					}
					if (ret) {
						SGJGameService.sendSelfClipIn(ctx, -2, 0, user.score);
					} else {
						// The deduction is saved at once; payout later only adds winnings.
						user.score -= clip;
						String sql = String.format("update users set score =%d where name=?", user.score);
						DBUtils.executeUpdate(sql, user.name);
						// 插入筹码
						getClip(user)[areaIndex] += clip;
						tab.countClip(areaIndex, clip);

						// 返回自己下注
						SGJGameService.sendSelfClipIn(ctx, areaIndex, clip, user.score);
						// 同步下注
						SGJGameService.sendAllClipIn(tab, user, areaIndex, clip);
					}
				} else {
					// 金额不足-1
					SGJGameService.sendSelfClipIn(ctx, -1, 0, user.score);
				}
			}
		} else if (SubMsgType == 0) {

			System.out.println("未实现");
		}
	}

	public int[] getClip(UserInfo u) {
		// The index from getIndex picks this user's stake array in userclips.
		int i = getIndex(u);
		return userclips.get(i);
	}

	public int countClips(UserInfo u) {
		int i = getIndex(u);
		int[] a = userclips.get(i);
		return Arrays.stream(a).sum();
	}

}
