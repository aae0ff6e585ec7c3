/*
 * Runs a 100-seat bird-and-beast betting table with 11 areas. startGame resets the table, opens
 * betting and sets timers to close betting, settle through FQZSGameService and start the next
 * round. actionGame accepts bets only while gameState is GAMEBEGIN. It records each bet twice: per
 * seat in userclips and per area in clipCount. FQZSGameLogic.getScore reads the per-seat stakes at
 * settlement.
 */
package com.dz.service.fqzs;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.TimerMgr;
import com.dz.service.Table;
import com.dz.struct.Timer;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.Arrays;

public class FQZSTable extends Table {

	/**
	 * One int[11] per seat in seat order, indexed with getIndex; the constructor and reset both
	 * fill it with NUM zeroed arrays.
	 */
	public ArrayList<int[]> userclips = new ArrayList<int[]>();

	public static int NUM = 100; // 每桌100人

	private static final int MAXCLIP = 2000000; // 每个区域最多两百万

	public final static int GAMEBEGIN = 1; // 游戏开始
	public final static int GAMEENDCLIP = 2; // 停止加注
	public final static int GAMERESULT = 3; // 开奖策

	public FQZSTable(int _id, int gameid) {
		super(_id, gameid, NUM);

		for (int i = 0; i < NUM; i++) {
			int[] a = new int[11];
			this.userclips.add(a);
		}
	}

	/**
	 * Table-wide stake per area, compared against MAXCLIP before each bet is accepted.
	 */
	public int[] clipCount = new int[11];

	@Override
	public int getUserCount() {
		int count = 0;
		for (int i = 0; i < this.users.size(); i++) {
			if (this.users.get(i) != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Empty seats give an empty string, so list positions match seat indices.
	 */
	public ArrayList getAllUname() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < this.users.size(); i++) {
			if (this.users.get(i) != null) {
				list.add(this.users.get(i).name);
			} else {
				list.add("");
			}
		}
		return list;
	}

	public void countClip(int areaIndex, int clip) {
		this.clipCount[areaIndex] += clip;
	}

	/**
	 * Static, so the count is shared by every FQZSTable: the "select 1" query runs on each 20th
	 * startGame call across all of them.
	 */
	static int gameTimes = 0;

	public void startGame() {
		logger.info(id + ":startGame");
		gameTimes++;
		if (gameTimes % 20 == 0) {
			Object o = DBUtils.executeUniqueQuery("select 1");
			System.out.println("select 1:" + o);
		}
		// Clearing stakes before opening betting keeps last round's bets out of this round's
		// settlement.
		this.reset();
		this.gameState = GAMEBEGIN;
		FQZSGameService.gameBegin(this);
		final FQZSTable self = this;
		// Delays 7, 8 and 27 close betting, settle the round and then call startGame again, which
		// repeats rounds for as long as the table exists.
		TimerMgr.getInstance().addTime(7,
				new Timer() {
					@Override
					public void doTimer() {
						FQZSGameService.stopClipIn(self);
						self.gameState = GAMEENDCLIP;
					}
				});
		TimerMgr.getInstance().addTime(8,
				new Timer() {
					@Override
					public void doTimer() {
						FQZSGameService.gameResult(self);
						self.gameState = GAMERESULT;
					}
				});
		TimerMgr.getInstance().addTime(27,
				new Timer() {
					@Override
					public void doTimer() {
						self.startGame();
					}
				});
	}

	public void reset() {
		for (int i = 0; i < this.users.size(); i++) {
			// A seat is emptied when its user's _inTable now points at another table.
			if (this.users.get(i) != null
					&& this.users.get(i)._inTable != this) {
				this.users.set(i, null);
			}
		}

		System.out.println("tabuser:" + getUserCount());
		this.userclips.clear();
		for (int i = 0; i < NUM; i++) {
			int[] a = new int[11];
			this.userclips.add(a);
		}
		for (int i = 0; i < clipCount.length; i++) {
			clipCount[i] = 0;
		}

	}

	@Override
	public void actionGame(UserInfo user, ChannelHandlerContext ctx,
			JsonObject jsonObject) {
		byte SubMsgType = jsonObject.get("SubMsgType").getAsByte();
		if (SubMsgType == 5) {
			JsonObject Msg = jsonObject.get("Msg").getAsJsonObject();
			int areaIndex = Msg.get("areaIndex").getAsInt();
			int clip = Msg.get("clip").getAsInt();
			System.out.println("###############clip" + clip);
			FQZSTable tab = (FQZSTable) user._inTable;
			// Bets arriving in any other state get no reply.
			if (tab.gameState == FQZSTable.GAMEBEGIN) {
				// A negative clip or one above the balance is answered with area code -1.
				if (clip >= 0 && user.score >= clip) {
					boolean ret = false;
					// 区域是否投满
					if (tab.clipCount[areaIndex] + clip > MAXCLIP) {
						ret = true;
					}
					if (ret) {
						FQZSGameService.sendSelfClipIn(ctx, -2, 0, user.score);
					} else {
						// The score is deducted and written to the users table before the stake is
						// recorded.
						user.score -= clip;

						String sql = String.format(
								"update users set score =%d where name='%s'",
								user.score, String.valueOf(user.name).replace("\\", "\\\\").replace("'", "''"));
						DBUtils.executeUpdate(sql);
						
						this.getClip(user)[areaIndex] += clip;
						tab.countClip(areaIndex, clip);
						FQZSGameService.sendSelfClipIn(ctx, areaIndex, clip,
								user.score);
						FQZSGameService.sendAllClipIn(tab, user, areaIndex,
								clip);
					}
				} else {
					FQZSGameService.sendSelfClipIn(ctx, -1, 0, user.score);
				}
			}
		} else if (SubMsgType == 0) {
			System.out.println("未实现");
		}
	}

	public int[] getClip(UserInfo u) {
		int i = getIndex(u);
		return this.userclips.get(i);
	}

	public int countClips(UserInfo u) {
		int i = getIndex(u);
		int[] a = this.userclips.get(i);
		// Sums all 11 areas of the user's stakes for the current round.
		return Arrays.stream(a).sum();
	}

}
