/*
 * Runs a 100-seat betting table with four areas. startGame loops rounds through timers, and
 * BRNNGameService is told when betting opens, closes and is settled. actionGame takes bets only
 * while gameState is GAMEBEGIN. Each seat's stakes live in userclips at the position getIndex
 * gives, and the per-area totals in leftCount, middleCount, rightCount and rightCount2. reset
 * clears both at the start of every round, and a bet is refused once its area total would pass
 * MAXCLIP.
 */
package com.dz.service.brnn;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.TimerMgr;
import com.dz.service.Table;
import com.dz.struct.Timer;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;

public class BRNNTable extends Table {

	/**
	 * One int[4] per seat, in seat order, holding that seat's stake on each area; the constructor
	 * and reset both fill it with NUM zeroed arrays, so a seat index from getIndex can be used
	 * directly.
	 */
	public ArrayList<int[]> userclips = new ArrayList<int[]>(); // 0 左区 1 中元
																// 2 右区 3 右区2

	public static int NUM = 100; // 每桌100人

	/**
	 * The cap applies to the table-wide total of one area, summed over all seats, not to a single
	 * player's stake.
	 */
	private static final int MAXCLIP = 2000000; // 每个区域最多两百万

	public final static int GAMEBEGIN = 1; // 游戏开始
	public final static int GAMEENDCLIP = 2; // 停止加注
	public final static int GAMERESULT = 3; // 开奖策

	public BRNNTable(int _id, int gameid) {
		super(_id, gameid, NUM);

		for (int i = 0; i < NUM; i++) {
			int[] clips = new int[4];
			this.userclips.add(clips);
		}
	}

	public int leftCount = 0; // 左区总投注
	public int middleCount = 0; // 中元总投注
	public int rightCount = 0; // 右区总投注

	public int rightCount2 = 0;// 右区2总投注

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
	 * Empty seats give an empty string rather than being skipped, so each name's position in the
	 * list matches its seat index.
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

	/**
	 * An areaIndex outside 0..3 changes no total; actionGame has already returned for such values
	 * before calling this.
	 */
	public void countClip(int areaIndex, int clip) {
		if (areaIndex == 0) {
			this.leftCount += clip;
		} else if (areaIndex == 1) {
			this.middleCount += clip;
		} else if (areaIndex == 2) {
			this.rightCount += clip;

		} else if (areaIndex == 3) {
			this.rightCount2 += clip;
		}
	}

	/**
	 * Static, so the counter is shared by every BRNNTable: the "select 1" query runs on each 20th
	 * startGame call across all tables together, e.g. at counts 20, 40 and 60.
	 */
	static int gameTimes = 0;

	public void startGame() {
		logger.info(id + ":startGame");
		gameTimes++;
		if (gameTimes % 20 == 0) {
			Object o = DBUtils.executeUniqueQuery("select 1");
			System.out.println("select 1:" + o);
		}

		// Stakes and totals are cleared before the state opens, so no bet from the previous round
		// is counted again.
		this.reset();
		this.gameState = GAMEBEGIN;
		BRNNGameService.gameBegin(this);
		final BRNNTable self = this;
		// Three timers with delays 7, 8 and 33 close betting, settle the round and then call
		// startGame again, which keeps rounds repeating for as long as the table exists.
		TimerMgr.getInstance().addTime(7, new Timer() {
			@Override
			public void doTimer() {
				BRNNGameService.stopClipIn(self);
				self.gameState = GAMEENDCLIP;
			}
		});
		TimerMgr.getInstance().addTime(8, new Timer() {
			@Override
			public void doTimer() {
				BRNNGameService.gameResult(self);
				self.gameState = GAMERESULT;
			}
		});
		TimerMgr.getInstance().addTime(33, new Timer() {
			@Override
			public void doTimer() {
				self.startGame();
			}
		});
	}

	public void reset() {
		for (int i = 0; i < this.users.size(); i++) {
			// A seat is emptied when its user's _inTable now points at another table, so that user
			// is left out of this round's messages and settlement.
			if(this.users.get(i) != null && this.users.get(i)._inTable !=this){
				this.users.set(i, null);
			}
		}

		System.out.println("tabuser:"+getUserCount());
		this.userclips.clear();
		for (int i = 0; i < NUM; i++) {
			int[] clips = new int[4];
			this.userclips.add(clips);
		}
		this.leftCount = 0;
		this.middleCount = 0;
		this.rightCount = 0;

		this.rightCount2 = 0;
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
			// a bet outside the four areas is refused before the score is taken
			if (areaIndex < 0 || areaIndex > 3) {
				return;
			}

			BRNNTable tab = (BRNNTable) user._inTable;
			// Bets that arrive in any other state get no reply at all.
			if (tab.gameState == BRNNTable.GAMEBEGIN) {
				// A negative clip or one larger than the balance is answered with area code -1.
				if (clip >= 0 && user.score >= clip) {
					boolean ret = false;
					// 区域是否投满
					
					if (areaIndex == 0 && tab.leftCount + clip > MAXCLIP) {
						ret = true;

					} else if (areaIndex == 1 && tab.middleCount + clip > MAXCLIP) {
						ret = true;

					} else if (areaIndex == 2 && tab.rightCount + clip > MAXCLIP) {
						ret = true;

					} else if (areaIndex == 3 && tab.rightCount2 + clip > MAXCLIP) {
						ret = true;

					} 
					if (ret) {
						BRNNGameService.sendSelfClipIn(ctx, -2, 0, user.score);
					} else {
						// The score is deducted and written to the users table before the stake is
						// recorded, so the stored balance already excludes this bet.
						user.score -= clip;

						String sql = String.format(
								"update users set score =%d where name='%s'",
								user.score, String.valueOf(user.name).replace("\\", "\\\\").replace("'", "''"));
						DBUtils.executeUpdate(sql);

						this.getClip(user)[areaIndex] += clip;
						tab.countClip(areaIndex, clip);
						BRNNGameService.sendSelfClipIn(ctx, areaIndex, clip,
								user.score);
						BRNNGameService.sendAllClipIn(tab, user, areaIndex,
								clip);
					}
				} else {
					BRNNGameService.sendSelfClipIn(ctx, -1, 0, user.score);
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
		// Total stake of the user on all four areas for the current round.
		return a[0] + a[1] + a[2] + a[3];
	}

}
