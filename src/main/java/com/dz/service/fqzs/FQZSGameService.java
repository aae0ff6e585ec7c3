/*
 * Sends the FQZS table's round messages and settles each round. The table's timers call gameBegin,
 * stopClipIn and gameResult in turn. gameResult draws a number, pays every seated user from the
 * stakes recorded on the table, and stores the scores that changed. Every message carries MsgType
 * 4, and the SubMsgType tells its kind.
 */
package com.dz.service.fqzs;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;

import io.netty.channel.ChannelHandlerContext;

import java.util.List;

public class FQZSGameService {

	private final static String GAME_NAME = "feiqinzousou";
	private static final int MAXCLIP = 2000000; // 每个区域最多两百万

	public static void gameResult(FQZSTable table) {
		sendGameResult(table);
	}

	/**
	 * SubMsgType 5 reply to the bettor; FQZSTable passes area -1 or -2 as rejection codes.
	 */
	public static void sendSelfClipIn(ChannelHandlerContext chc, int areaIndex,
			int clip, int cur_score) {
		String result = String
				.format("{'MsgType':4,'SubMsgType':5,'AreaIndex':%d,'Clip':%d,'CScore':%d}",
						areaIndex, clip,cur_score);
		ChannelMgr.sendMsg(chc.channel(), result);

	}

	/**
	 * SubMsgType 6 goes to each other seated user who has a channel; the bettor is excluded by
	 * comparing names.
	 */
	public static void sendAllClipIn(FQZSTable tab, UserInfo _user,
			int areaIndex, int clip) {
		String msg = String.format(
				"{'MsgType':4,'SubMsgType':6,'Msg':'','Uid':'%s','AreaIndex':%d,'Clip':%d}",
				_user.name, areaIndex, clip);

		for (UserInfo user : tab.users) {
			if (user != null) {
				if (user._channel != null && user.name != _user.name) {
					ChannelMgr.sendMsg(user._channel, msg);
				}
			}
		}
	}

	private static void sendGameResult(FQZSTable tab) {

		// The deck is refilled before each draw, so every round draws from all 28 numbers.
		FQZSGameLogic.initCard();
		int num = FQZSGameLogic.getRandom();
		// 4 and 18 belong to no area, so getWinArea would return -1 for them and getPeilv would
		// index peilv with it.
		while (num == 18 || num == 4) { // 4 18 会被当出现，替换
			num = FQZSGameLogic.getRandom();
		}
		List winindexs = FQZSGameLogic.getWinArea(num);

		for (UserInfo user : tab.users) {
			if (user != null) {
				// Stakes were deducted when placed, so winCount is the gross return; a user
				// without a winning stake gets 0, and no database write follows.
				int winCount = FQZSGameLogic.getScore(winindexs, num, user,tab);
				user.score += winCount;

				if (winCount != 0) {
					String sql = String.format(
							"update users set score =%d where name='%s'",
							user.score, String.valueOf(user.name).replace("\\", "\\\\").replace("'", "''"));
					DBUtils.executeUpdate(sql);
				}
				tab.countClips(user);

				// winindexs is formatted through List.toString, e.g. "[2, 10]". The message
				// reports the number, the winning areas, the user's win and their new score.
				String result = "{'MsgType':4,'SubMsgType':3,'num':%d,'winindexs':%s,'winCount':%d,'cscore':%d}";
				result = String.format(result,
						num, winindexs, winCount,user.score);
				ChannelMgr.sendMsg(tab, user, result);
			}
		}
	}

	// 开始投注
	public static void gameBegin(FQZSTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {

				String result = "{'MsgType':4,'SubMsgType':1,'Msg':''}";
				ChannelMgr.sendMsg(tab, user, result);

			}
		}
	}

	// 停止投注
	public static void stopClipIn(FQZSTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {
				String result = "{'MsgType':4,'SubMsgType':2,'Msg':''}";
				ChannelMgr.sendMsg(tab, user, result);
			}
		}
	}

}
