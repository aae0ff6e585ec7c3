/*
 * Runs the table side of a round and sends its messages. `gameBegin` and `stopClipIn` broadcast
 * phase changes, and the bet helpers echo each stake to the bettor and to the other seated users.
 * `gameResult` deals five hands from a freshly reset deck and treats the fifth as the banker. It
 * compares each of the first four with the banker, applies every seated user's payout to their
 * score in memory and in the database, and sends each user the shared cards with their own result.
 */
package com.dz.service.brnn;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;

public class BRNNGameService {
	private static final String GAME_NAME = "bairenniuniu";
	private static final int MAXCLIP = 2000000;

	public static void gameResult(BRNNTable table) {
		sendGameResult(table);
	}

	/**
	 * Answer to the bettor only, with the area, stake and current score.
	 */
	public static void sendSelfClipIn(ChannelHandlerContext chc, int areaIndex,
			int clip,int cur_score) {
		String result = String.format(
				"{'MsgType':4,'SubMsgType':5,'AreaIndex':%d,'Clip':%d,'CScore':%d}",
				areaIndex, clip,cur_score);
		ChannelMgr.sendMsg(chc.channel(), result);
	}
	
	public static void sendAllClipIn(BRNNTable tab,UserInfo _user,int areaIndex,
			int clip){
		String str = String
				.format("{'MsgType':4,'SubMsgType':6,'Msg':'','Uid':'%s','AreaIndex':%d,'Clip':%d}", _user.name,areaIndex,clip);
		for (UserInfo user : tab.users) {
			// Skips empty seats, users without a channel, and the bettor's own entry.
			if (user != null&&user._channel!=null&&user.name!=_user.name) {
				ChannelMgr.sendMsg(user._channel, str);
			}
		}
	}

	private static void sendGameResult(BRNNTable tab) {
		// The reset must come before dealing, or cards removed in the previous round would be
		// missing from the deck.
		BRNNGameLogic.initCard();
		ArrayList list1 = BRNNGameLogic.getRandom(5);
		ArrayList list2 = BRNNGameLogic.getRandom(5);
		ArrayList list3 = BRNNGameLogic.getRandom(5);
		ArrayList list4 = BRNNGameLogic.getRandom(5);
		ArrayList list5 = BRNNGameLogic.getRandom(5);

		List indexs1 = new ArrayList();
		int type1 = BRNNGameLogic.getCardType(list1, indexs1);

		List indexs2 = new ArrayList();
		int type2 = BRNNGameLogic.getCardType(list2, indexs2);

		List indexs3 = new ArrayList();
		int type3 = BRNNGameLogic.getCardType(list3, indexs3);

		List indexs4 = new ArrayList();
		int type4 = BRNNGameLogic.getCardType(list4, indexs4);

		List indexs5 = new ArrayList();
		int type5 = BRNNGameLogic.getCardType(list5, indexs5);

		List<Integer> types = new ArrayList<>();
		types.add(type1);
		types.add(type2);
		types.add(type3);
		types.add(type4);
		types.add(type5);

		// Each player hand is compared with the banker's hand, `list5`; since `dayu` returns only
		// 1 or -1, a hand that does not win counts as a loss in `getScore`.
		int win1 = BRNNGameLogic.dayu(type1, type5, list1, list5);
		int win2 = BRNNGameLogic.dayu(type2, type5, list2, list5);
		int win3 = BRNNGameLogic.dayu(type3, type5, list3, list5);
		int win4 = BRNNGameLogic.dayu(type4, type5, list4, list5);
		
		List<Integer> winindexs = new ArrayList<>();
		winindexs.add(win1);
		winindexs.add(win2);
		winindexs.add(win3);
		winindexs.add(win4);
		String str1 = "{'MsgType':4,'SubMsgType':3,'list1':%s,'list2':%s,'list3':%s,'list4':%s,'list5':%s,'indexs1':%s,'indexs2':%s,'indexs3':%s,'indexs4':%s,'indexs5':%s,'types':%s,'winindexs':%s,'winCount':%d,'cscore':%d}";
		String result = "";

		for (UserInfo user : tab.users) {
			if (user != null) {
				int winCount = BRNNGameLogic.getScore(win1, win2, win3, win4, types, user,tab);
				user.score = user.score + winCount;
				// Only a changed score is written, and the name is passed as a bound parameter.
				if(winCount!=0){
					String sql = String.format(
							"update users set score =%d where name=?",
							user.score);
					DBUtils.executeUpdate(sql, user.name);
				}
				if (tab.countClips(user) != 0) {
					tab.getClip(user);
				}
				// Cards, types and win flags are the same for everyone, while winCount and cscore
				// are each user's own.
				result = String.format(str1, list1, list2, list3, list4, list5,
						indexs1, indexs2, indexs3, indexs4, indexs5, types,
						winindexs, winCount,user.score);
				ChannelMgr.sendMsg(tab, user, result);
			}
		}
	}

	public static void gameBegin(BRNNTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {
				ChannelMgr.sendMsg(tab, user,
						"{'MsgType':4,'SubMsgType':1,'Msg':''}");
			}
		}
	}

	public static void stopClipIn(BRNNTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {
				ChannelMgr.sendMsg(tab, user,
						"{'MsgType':4,'SubMsgType':2,'Msg':''}");
			}
		}
	}
}
