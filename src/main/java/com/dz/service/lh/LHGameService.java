/*
 * Runs the client messages of one round and its settlement. Clients receive single-quoted
 * JSON-like strings with MsgType 4 and a SubMsgType for each step: 0 scene, 1 betting open, 2
 * betting closed, 3 result, 5 own bet reply, 6 another player's bet. sendGameResult deals one card
 * to each side and stores a table record whose text later feeds the win history in sendGameScene.
 * It then pays every seated user, saves scores and per-user records, and sends each user their
 * result.
 */
package com.dz.service.lh;

import com.dz.entity.DBUtils;
import com.dz.entity.LHGameRecord;
import com.dz.entity.UserInfo;
import com.dz.entity.UserRecord;
import com.dz.netty.websocket.ChannelMgr;

import io.netty.channel.ChannelHandlerContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 定义业务逻辑
 */
public class LHGameService {
	private static final String GAME_NAME="longhudou";
	
	/**
	 * 返回玩家进入游戏的场景
	 * @param user
	 * @param clip 
	 */
	public static void sendGameScene(UserInfo user , int[] clip){
		LHTable tab = (LHTable)user._inTable;
		// Records come newest id first, so leftwins lists the latest result first.
		List<LHGameRecord> list = DBUtils.query("From LHGameRecord ORDER BY id desc",20);
		String leftwins = "";
		for (LHGameRecord grecord : list) {
			String winindex = getItem(grecord.getGameResult(), "winindex", ",");
			leftwins+=winindex+",";
		}
		// Strips the trailing comma; with no records, leftwins stays empty and the history renders
		// as [].
		if (list.size()>0) {
			leftwins= leftwins.substring(0,leftwins.length()-1);
		}
		String result = String.format("{'MsgType':4,'SubMsgType':0,'gamestate':%d,'allclip1':%d,'allclip2':%d,'allclip3':%d,'myclip1':%d,'myclip2':%d,'myclip3':%d,'leftwins':'[%s]'}",tab.gameState,tab.leftCount,tab.middleCount,tab.rightCount,clip[0],clip[1],clip[2],leftwins);
		ChannelMgr.sendMsg(tab, user, result );
	}
	
	public static String getItem(String s ,String key,String end){
		
		// Precondition: key, and end after it, must occur in s, or substring gets -1 and throws.
		// For ...,winindex:1,leftcount:... with key winindex and end ",", the slice is winindex:1
		// and the text after the colon, 1, is returned.
		int begIdx=s.indexOf(key);
		int endIdx=s.length();
		if(end!=null&&end!="")
			endIdx=s.indexOf(end, begIdx);
		String all_item=s.substring(begIdx,endIdx);
		int valBegInx = all_item.indexOf(":") + 1;
		String val_end=all_item.substring(valBegInx);
		return val_end;
	}

	/**
	 * 转义SQL字符串中的特殊字符
	 */
	static String escapeSql(String s) {
		if (s == null) {
			return null;
		}
		// Doubles backslashes and single quotes so that a name such as a'b becomes a''b inside the
		// quoted SQL literal; null is returned as null.
		return s.replace("\\", "\\\\").replace("'", "''");
	}
		
	/**
	 * 开始下注
	 * @param tab
	 */
	public static void gameBegin(LHTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {
				ChannelMgr.sendMsg(tab, user, "{'MsgType':4,'SubMsgType':1,'Msg':''}");
			}
		}
	}

	
	
	/**
	 * 自己加注 通知别人
	 * @param _user
	 * @param areaIndex
	 * @param clip
	 */
	public static void sendAllClipIn(LHTable tab,UserInfo _user,int areaIndex,int clip){
		String str = String.format("{'MsgType':4,'SubMsgType':6,'Msg':'','Uid':'%s','AreaIndex':%d,'Clip':%d}",_user.name,areaIndex,clip);
		for (UserInfo user : tab.users) {
			if (user != null && user._channel!=null) {
				if (user.name !=_user.name) {//自己不能发给自己
					ChannelMgr.sendMsg(user._channel, str);
				}
				
			}
		}
	}
	
	
	/**
	 * 下注返回结果
	 * @param chc
	 * @param areaIndex
	 * @param clip
	 * @param cur_score
	 */
	public static void sendSelfClipIn(ChannelHandlerContext chc,int areaIndex,int clip,int cur_score) {
		String result = String.format("{'MsgType':4,'SubMsgType':5,'AreaIndex':%d,'Clip':%d,'CScore':%d}",areaIndex,clip,cur_score);
		ChannelMgr.sendMsg(chc.channel(),result);
	}
	
	
	private static int getNext(int index) {
		if (++index>=3) {
			index=0;
		}
		return index;
	}
	
	/**
	 * 结束下注
	 * @param tab
	 */
	public static void stopClipIn(LHTable tab) {
		for (UserInfo user : tab.users) {
			if (user != null) {
				ChannelMgr.sendMsg(tab, user, "{'MsgType':4,'SubMsgType':2,'Msg':''}");
			}
		}
	}
	
	/**
	 * 游戏结算
	 * @param table
	 */
	public static void gameResult(LHTable table) {
		sendGameResult(table);
	}
	
	private static void sendGameResult(LHTable tab) {
		// Refills the shared deck so each round draws from all 52 cards; the two draws can never
		// return the same card, though equal values still tie.
		LHGameLogic.initCard();
		ArrayList list1 = LHGameLogic.getRandom(1);
		ArrayList list2 = LHGameLogic.getRandom(1);
		// 1 means list1 is higher, 0 a tie and -1 list2 is higher; getScore pays area 0 on 1 and
		// area 2 on -1.
		int winIndex =LHGameLogic.dayu(list1,list2);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int allCount = LHGameLogic.getAllScore(winIndex,new int[] {tab.leftCount,tab.middleCount,tab.rightCount});
		// The ,winindex:%d, segment is what getItem later extracts with key winindex and end ",".
		String game_result = String.format("list1:%s,list2:%s " +
				",winindex:%d,leftcount:%d,middlecount:%d,rightcount:%d,allcount:%d", list1,list2,winIndex,tab.leftCount,
				tab.middleCount,tab.rightCount,allCount);
		//存入记录
		LHGameRecord obj = new LHGameRecord();
		obj.setGameName(GAME_NAME);
		obj.setGameTime(time);
		obj.setGameResult(game_result);
		DBUtils.save(obj);
		for (UserInfo user : tab.users) {
			if (user != null) {
				//玩家输赢计算
				int winCount=LHGameLogic.getScore(winIndex, user,tab);
				// Stakes were already deducted when each bet was placed, so winCount is added
				// whole; the database is written only when it changes the score.
				user.score+=winCount;
				if (winCount!=0) {
					String sql = String.format("update users set score =%d where name='%s'", user.score,escapeSql(user.name));
					DBUtils.executeUpdate(sql);
				}
				// Users who bet nothing get no personal record, but they still receive the result
				// message below.
				if (tab.countClips(user)!=0) {
					//有下注则记录
					int[] clips = tab.getClip(user);
					String user_game_result = String.format("list1:%s,list2:%s,winindex:%d,clips:[%d,%d,%d],score:%d,wincount:%d", list1,list2,winIndex,clips[0],clips[1],clips[2],user.score,winCount);
					//存入记录
					UserRecord userrecord = new UserRecord();
					userrecord.setGameName(GAME_NAME);
					userrecord.setGameTime(time);
					userrecord.setUserName(user.name);
					userrecord.setGameResult(user_game_result);
					DBUtils.save(userrecord);
				}
				String result = String.format("{'MsgType':4,'SubMsgType':3,'list1':%s,'list2':%s,'winindex':%d,'winCount':%d,'cscore':%d}", list1,list2,winIndex,winCount,user.score);
				ChannelMgr.sendMsg(tab, user, result);
			}
		}
	}
}
