/*
 * Sends the messages of one round to the players at a table and saves each round. sendGameScene
 * rebuilds a late joiner's view from the area totals, the player's own bets and the last 20 saved
 * rounds. It reads those rounds back with getItem, so it depends on the key:value text that
 * sendGameResult writes. sendGameResult deals two hands through RBGameLogic, scores them, saves
 * the table record, then credits, persists and notifies each seated player.
 */
package com.dz.service.redblack;

import com.dz.entity.DBUtils;
import com.dz.entity.RBGameRecord;
import com.dz.entity.UserInfo;
import com.dz.entity.UserRecord;
import com.dz.netty.websocket.ChannelMgr;

import io.netty.channel.ChannelHandlerContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RBGameService {
	 private static final String GAME_NAME = "hongheidazhan";
	/**
	 * The history is parsed from the newest 20 records. For each record it keeps the higher of the
	 * two hand types and the left-win flag, and joins each into a comma list.
	 */
	public static void sendGameScene(UserInfo user,int[] clip ){
		RBTable tab = (RBTable) user._inTable;
		List<RBGameRecord> list = DBUtils.query("From RBGameRecord ORDER BY id desc", 20);
		String typs = "";
		String leftwins = "";
		for(RBGameRecord grecord:list){
			String typ1 = getItem(grecord.getGameResult(),"type1",",");
			String typ2 = getItem(grecord.getGameResult(),"type2",",");
			String leftwin = getItem(grecord.getGameResult(),"leftwin",",");
			String maxtype = typ1;
			if(Integer.parseInt(typ1)<Integer.parseInt(typ2))
				maxtype = typ2;
			typs += maxtype+",";
			leftwins += leftwin+",";
		}
		// Drops the trailing comma only when records exist. With no history, both lists stay
		// empty.
		if(list.size()>0){
			typs = typs.substring(0, typs.length()-1);
			leftwins = leftwins.substring(0, leftwins.length()-1);
		}
		String result = String.format("{'MsgType':4,'SubMsgType':0,'gamestate':%d,'allclip1':%d,'allclip2':%d"
				+ ",'allclip3':%d,'myclip1':%d,'myclip2':%d,'myclip3':%d,'leftwins':'[%s]','types':'[%s]'}"
				, tab.gameState,tab.leftCount,tab.middleCount,tab.rightCount,clip[0],clip[1],clip[2],leftwins,typs);
		ChannelMgr.sendMsg(tab,user,result);
		
	}
	/**
	 * Returns the text between the first ':' after the first occurrence of key and the next end
	 * delimiter. Example: "type1:4,type2:2" with key "type2" and end "," gives "2". When no
	 * delimiter follows, the value runs to the end of the string, and a key that matches earlier
	 * text would read the wrong field.
	 */
	public static String getItem(String str,String key,String end){
		int begIdx = str.indexOf(key);
		int endIdx = str.length();
		if(end!=null&&end!="")
			endIdx = str.indexOf(end,begIdx);
		String all_item = str.substring(begIdx,endIdx);
		int valBegInx = all_item.indexOf(":")+1;
		return all_item.substring(valBegInx);
	}
	public static void gameBegin(RBTable tab){
		for(UserInfo user:tab.users){
			if(user!=null)
				ChannelMgr.sendMsg(tab,user, "{'MsgType':4,'SubMsgType':1,'Msg':''}");
		}
	}
	
	/**
	 * Tells the other players about a bet. It skips any user whose name is the same String object
	 * as the bettor's name.
	 */
	static void sendAllClipIn(RBTable tab,UserInfo _user,int areaIndex,int clip) {
		String msg = String.format("{'MsgType':4,'SubMsgType':6,'Msg':'','Uid':'%s','AreaIndex':%d,'Clip':%d}", 
				_user.name,areaIndex,clip);
		for(UserInfo user:tab.users){
			if(user!=null&&user._channel!=null&&user.name!=_user.name)
				ChannelMgr.sendMsg(user._channel,msg);
		}
	}
	static void sendSelfClipIn(ChannelHandlerContext ctx,int areaIndex,int clip,int cur_score) {
		String result = String.format("{'MsgType':4,'SubMsgType':5,'AreaIndex':%d,'Clip':%d,'CScore':%d}", 
				areaIndex,clip,cur_score);
		ChannelMgr.sendMsg(ctx.channel(),result);
	}
	private static int getNext(int index){
		++index;
		if(index>=3){
			index = 0;
		}
		return index;
	}
	public static void stopClipIn(RBTable tab){
		for(UserInfo user:tab.users){
			if(user!=null)
				ChannelMgr.sendMsg(tab,user, "{'MsgType':4,'SubMsgType':2,'Msg':''}");
		}
	}
	public static void gameResult(RBTable table){
		sendGameResult(table);
	}
	/**
	 * initCard must come before the two getRandom calls, so that both hands come from one full
	 * deck with no card shared between them.
	 */
	private static void sendGameResult(RBTable tab){
		RBGameLogic.initCard();
		ArrayList list1 = RBGameLogic.getRandom(3);
		ArrayList list2 = RBGameLogic.getRandom(3);
		int type1 = RBGameLogic.getCardType(list1);
		int type2 = RBGameLogic.getCardType(list2);
		boolean leftwin = RBGameLogic.dayu(list1, list2, type1, type2);
		boolean middlewin = false;
		int maxType = type1>type2?type1:type2;
		// Middle wins whenever either hand is a pair or better, and it pays using the stronger
		// hand type.
		if(type1>1||type2>1)
			middlewin = true;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Net figure for the whole table, stored with the round for reference only.
		int allCount = RBGameLogic.getAllScore(leftwin,middlewin,maxType,new int[]{tab.leftCount,tab.middleCount,tab.rightCount});
		// The type1, type2 and leftwin keys in this text are what sendGameScene later parses with
		// getItem, so their names and comma separators must stay stable.
		String game_result = String.format("list1:%s,list2:%s,type1:%d,type2:%d,leftwin:%d,leftcount:%d,middlecount:%d,rightcount:%d,allcount:%d", 
				list1,list2,type1,type2,leftwin?1:0,tab.leftCount,tab.middleCount,tab.rightCount,allCount);
		RBGameRecord obj = new RBGameRecord();
		obj.setGameName(GAME_NAME);
		obj.setGameTime(time);
		obj.setGameResult(game_result);
		DBUtils.save(obj); 
		for(UserInfo user:tab.users){
			if(user!=null){
				int winCount = RBGameLogic.getScore(leftwin, middlewin, maxType, user,tab);
				// winCount already includes returned stakes, since the bets were subtracted from
				// the score when they were placed. The score is written to the database only when
				// it changed.
				user.score+=winCount;
				if(winCount!=0){
					String sql = String.format("update %s set score =%d where name=?", 
							"users",user.score);
					DBUtils.executeUpdate(sql, user.name);
				}
				
				// A per-user record is saved only for players who bet this round.
				if(tab.countClips(user)!=0){
					int[] clips = tab.getClip(user);
					String user_game_result = String.format("list1:%s,list2:%s,type1:%d,type2:%d,leftwin:%d,clips:[%d,%d,%d],score:%d,wincount:%d", 
							list1,list2,type1,type2,leftwin?1:0,clips[0],clips[1],clips[2],user.score,winCount);
					UserRecord userrecord = new UserRecord();
					userrecord.setGameName(GAME_NAME);
					userrecord.setGameTime(time);
					userrecord.setUserName(user.name);
					userrecord.setGameResult(user_game_result);
					DBUtils.save(userrecord); 
				}
				String result = String.format("{'MsgType':4,'SubMsgType':3,'list1':%s,'list2':%s,'type1':%d,'type2':%d,'leftwin':%d,'winCount':%d,'cscore':%d}", 
						list1,list2,type1,type2,leftwin?1:0,winCount,user.score);
				ChannelMgr.sendMsg(tab,user, result);
			}
		}
	}
}
