/*
 * Builds the JSON text messages sent for the fish game and delivers them through ChannelMgr,
 * either to one channel or to every seated user of a FISHTable. Each message carries MsgType 4,
 * and the SubMsgType tells the kind of message.
 */
package com.dz.service.fish;

import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;

import io.netty.channel.ChannelHandlerContext;

public class FISHGameService {

	private final static String GAME_NAME = "feiqinzousou";
	private static final int MAXCLIP = 2000000; // 每个区域最多两百万

	public static void gameResult(FISHTable table) {
		sendGameResult(table);
	}

	/**
	 * SubMsgType 5 reply to the shooter; FISHTable passes fishIndex -1 or -2 here as rejection
	 * codes.
	 */
	public static void sendSelfClipIn(ChannelHandlerContext chc,
			int fishIndex, int clip, int cur_score, int win) {
		String result = String
				.format("{'MsgType':4,'SubMsgType':5,'FishIndex':%d,'Clip':%d,'CScore':%d,'Win':%d}",
						fishIndex, clip,cur_score,win);
		ChannelMgr.sendMsg(chc.channel(), result);

	}

	/**
	 * SubMsgType 6 goes to each other seated user who has a channel; the sender is excluded by
	 * comparing names.
	 */
	public static void sendAllClipIn(FISHTable tab, UserInfo _user,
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

	private static void sendGameResult(FISHTable tab) {

	}

	// 开始投注
	public static void gameBegin(FISHTable tab) {
		// SubMsgType 1 tells each seated user that betting has opened.
		for (UserInfo user : tab.users) {
			if (user != null) {

				String result = "{'MsgType':4,'SubMsgType':1,'Msg':''}";
				ChannelMgr.sendMsg(tab, user, result);

			}
		}
	}

	// 停止投注
	public static void stopClipIn(FISHTable tab) {
		// SubMsgType 2 tells each seated user that betting has closed.
		for (UserInfo user : tab.users) {
			if (user != null) {
				String result = "{'MsgType':4,'SubMsgType':2,'Msg':''}";
				ChannelMgr.sendMsg(tab, user, result);
			}
		}
	}

}
