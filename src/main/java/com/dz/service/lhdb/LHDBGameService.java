/*
 * Formats game messages as single-quoted JSON-like strings and sends them through ChannelMgr. The
 * spin result, with the board and top row flattened, goes to the acting player; bet notices go to
 * the other seated players; and begin and stop notices go to every seated user. gameResult
 * forwards to sendGameResult, which sends nothing.
 */
package com.dz.service.lhdb;

import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;

public class LHDBGameService {

	private static final String GAME_NAME = "lianhuanduobao";
	private static final int MAXCLIP = 2000000;

	public static void gameResult(LHDBTable table) {
		sendGameResult(table);
	}

	public static void sendSelfClipIn(ChannelHandlerContext chc, int success, int clip, int cur_score,int win,UserInfo user,LHDBTable tab) {
		List list = new ArrayList();
		// The [0][0] null check sends empty lists while the board is cleared. Otherwise cells are
		// listed row by row, so list index i*rankNum+j is row i, column j.
		for(int i=0;i<tab.rankNum&&tab._gemTable[0][0]!=null;i++){
			for(int j=0;j<tab.rankNum;j++){
				list.add(tab._gemTable[i][j]._type);
			}
		}
		List list2 = new ArrayList();
		for(int i=0;i<tab.rankNum&&tab._topTable[0]!=null;i++){
			list2.add(tab._topTable[i]._type);
		}
		
		String result = String
				.format("{'MsgType':4,'SubMsgType':5,'Success':%d,'Clip':%d,'CScore':%d,'Win':%d,'gemTable':%s,'topTable':%s,'rankNum':%d,'first':%d}", success, clip, cur_score,win,list,list2,tab.rankNum,tab.first?1:0);
		ChannelMgr.sendMsg(chc.channel(), result);
		
		
	}

	public static void sendAllClipIn(LHDBTable tab, UserInfo _user, int areaIndex, int clip) {
		String str = String.format(
				"{'MsgType':4,'SubMsgType':6,'Msg':'','Uid':'%s','AreaIndex':%d,'Clip':%d}",_user.name,areaIndex, clip);
		for (UserInfo user : tab.users) {
			if (user != null) {
				// A seat is skipped when it has no channel or when user.name and _user.name are
				// the same reference.
				if( user._channel!=null&&user.name!=_user.name){
					ChannelMgr.sendMsg(user._channel, str);
				}
				
			}
		}
	}

	private static void sendGameResult(LHDBTable tab) {
	}

	public static void gameBegin(LHDBTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {
				ChannelMgr.sendMsg(tab, user, "{'MsgType':4,'SubMsgType':1,'Msg':''}");
			}
		}
	}

	public static void stopClipIn(LHDBTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {
				ChannelMgr.sendMsg(tab, user, "{'MsgType':4,'SubMsgType':2,'Msg':''}");
			}
		}
	}
}
