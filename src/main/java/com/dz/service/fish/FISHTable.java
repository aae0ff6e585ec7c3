/*
 * Runs a single-seat fish-shooting table on which each shot is settled at once, without a round
 * cycle. actionGame checks the stake and asks FISHGameLogic.fireOk for the payout, then stores the
 * new score in the users table. It answers the player through FISHGameService.sendSelfClipIn with
 * the clip, the new score and the win.
 */
package com.dz.service.fish;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.service.Table;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;

public class FISHTable extends Table {

	/**
	 * One int[11] per seat, rebuilt by reset; NUM is 1, so it holds a single array.
	 */
	public ArrayList<int[]> userclips = new ArrayList<int[]>();

	public static int NUM = 1; // 鱼机只一个人

	private static final int MAXCLIP = 2000000; // 每个区域最多两百万

	public final static int GAMEBEGIN = 1; // 游戏开始
	public final static int GAMEENDCLIP = 2; // 停止加注
	public final static int GAMERESULT = 3; // 开奖策

	public FISHTable(int _id, int gameid) {
		super(_id, gameid, NUM);

		for (int i = 0; i < NUM; i++) {
			int[] a = new int[11];
			this.userclips.add(a);
		}
	}

	/**
	 * Running totals per index 0..10; an index outside that range throws in countClip.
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

	static int gameTimes = 0;

	/**
	 * Empty, so no timers are set and gameState is not changed by this class.
	 */
	public void startGame() {

	}

	public void reset() {
		// A seat is emptied when its user's _inTable points at another table.
		for (int i = 0; i < this.users.size(); i++) {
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
			int fishIndex = Msg.get("fishIndex").getAsInt();
			int clip = Msg.get("clip").getAsInt();
			System.out.println(fishIndex + "###############clip" + clip);
			FISHTable tab = (FISHTable) user._inTable;
			// No gameState check here: a shot is accepted whenever 0 <= clip <= score, otherwise
			// the reply carries code -1.
			if (clip >= 0 && user.score >= clip) {
				boolean ret = false;
				// A single shot above MAXCLIP is answered with code -2 and leaves the score
				// unchanged.
				if (clip > MAXCLIP) {
					ret = true;
				}

				if (ret) {
					FISHGameService.sendSelfClipIn(ctx, -2, 0, user.score, 0);
				} else {

					int win = FISHGameLogic.fireOk(fishIndex,clip);

					if (win > 0) {
						// the clip is spent on every shot, a hit pays win
						user.score += win - clip;

						String sql = String.format(
								"update users set score =%d where name='%s'",
								user.score, String.valueOf(user.name).replace("\\", "\\\\").replace("'", "''"));
						DBUtils.executeUpdate(sql);

					} else {

						user.score -= clip;

						String sql = String.format(
								"update users set score =%d where name='%s'",
								user.score, String.valueOf(user.name).replace("\\", "\\\\").replace("'", "''"));
						DBUtils.executeUpdate(sql);
					}

					// The reply carries the win, which is 0 on a miss.
					FISHGameService.sendSelfClipIn(ctx, fishIndex, clip,
							user.score, win);
				}
			} else {
				FISHGameService.sendSelfClipIn(ctx, -1, 0, user.score, 0);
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
		return a[0] + a[1] + a[2] + a[3];
	}

}
