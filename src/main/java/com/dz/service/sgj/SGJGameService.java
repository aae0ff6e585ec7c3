/*
 * Builds the single-quoted JSON messages for a betting round and sends them through ChannelMgr:
 * round start (SubMsgType 1), betting closed (2), result (3), a player's own bet (5) and other
 * players' bets (6). sendGameResult draws the number through SGJGameLogic. It then credits each
 * seated user's payout from their stakes in SGJTable and saves any score that changed.
 */
package com.dz.service.sgj;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;
import com.dz.struct.Msg;

import io.netty.channel.ChannelHandlerContext;

public class SGJGameService {
	private static final String GAME_NAME = "shuiguoji";
	private static final int MAXCLIP = 2000000;
	public static void gameResult(SGJTable table) {
		sendGameResult(table);
	}

	public static void sendSelfClipIn(ChannelHandlerContext chc, int areaIndex, int clip, int cur_score) {
		String result = String.format("{'MsgType':%d,'SubMsgType':%d,'AreaIndex':%d,'Clip':%d,'CScore':%d}", Msg.GAME,
				5, areaIndex, clip, cur_score);
		ChannelMgr.sendMsg(chc.channel(), result);
	}

	public static void sendAllClipIn(SGJTable tab, UserInfo _user, int areaIndex, int clip) {
		String msg = String.format(
				"{'MsgType':%d,'SubMsgType':%d,'Msg':'','Uid':'%s','AreaIndex':%d,'Clip':%d}",
				Msg.GAME, 6, _user.name, areaIndex, clip);
		for (UserInfo user : tab.users) {
			// Skips the betting user, who already got the SubMsgType 5 reply.
			if (user != null && user._channel != null && user.name != _user.name) {
				ChannelMgr.sendMsg(user._channel, msg);
			}
		}
	}

	private static void sendGameResult(SGJTable tab) {
		// The pool is refilled every round, so each result starts from all 24 numbers.
		SGJGameLogic.initCard();
		int num=SGJGameLogic.getRandom();
		// A draw of 11 is redrawn once, and then a draw of 23 is redrawn once. Each redraw comes
		// from the numbers left, so the rejected number can't come straight back.
		if(num==11){
			num=SGJGameLogic.getRandom();
		}

		if(num==23){
			num=SGJGameLogic.getRandom();
		}

        for (UserInfo user : tab.users) {
            if (user != null) {
            	int winCount=SGJGameLogic.getScore(num,user , tab);
            	user.score+=winCount;
				// Stakes were deducted and saved when placed, so the database is only written when
				// there are winnings to add.
				if (winCount != 0) {
					String sql = String.format("update users set score =%d where name=?", user.score);
					DBUtils.executeUpdate(sql, user.name);
				}
            	tab.countClips(user);
                String result = String.format("{'MsgType':%d,'SubMsgType':%d,'num':%d,'winCount':%d,'cscore':%d}", Msg.GAME,
                        3,num,winCount,user.score);
                ChannelMgr.sendMsg(tab, user, result);
            }
        }
	}

	public static void gameBegin(SGJTable tab) {
        for (UserInfo user : tab.users) {
            if (user != null) {
                ChannelMgr.sendMsg(tab, user, "{'MsgType':"+Msg.GAME+",'SubMsgType':1,'Msg':''}");
            }
        }

	}

	public static void stopClipIn(SGJTable tab) {
        for (UserInfo user : tab.users) {
            if (user != null) {
                ChannelMgr.sendMsg(tab, user, "{'MsgType':"+Msg.GAME+",'SubMsgType':2,'Msg':''}");
            }
        }
	}

}
