/*
 * Builds the game's outgoing text messages and passes them to ChannelMgr. The opening hand goes to
 * a single channel, while each play and the final result go to the whole table. Card lists are
 * serialised with Gson and then placed inside a single-quoted Msg string.
 */
package com.dz.service.pdk;

import com.dz.netty.websocket.ChannelMgr;
import com.dz.service.pdk.logic.Player;
import com.google.gson.Gson;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;

public class PDKGameService {

	
	public static void sendBeginMsg(ChannelHandlerContext ctx, PDKTable tab) {
		Player p1= tab.ps[0];
		// Only seat 0's hand is sent, written out through the card list's toString.
		String msg = String.format("{'MsgType':4,'SubMsgType':1,'cards':%s}", p1.getCards());
		System.out.println(msg);
		ChannelMgr.sendMsg(ctx.channel(), msg);
	}
	
	
	public static void sendOutcard(PDKTable tab, ArrayList<Integer>outcards,int idx) {
		String json = new Gson().toJson(outcards);
		// Escapes any double quotes so that the JSON array can sit inside the quoted Msg value
		// without closing it early.
		json = json.replaceAll("\"", "\\\\\"");
		
		ChannelMgr.sendMsgTable(tab, "{MsgType:4,SubMsgType:2,Msg:'{who:"+idx+",index:"+tab.index+",cards:"+json+"}'}");
	}

	public static void gameover(PDKTable tab,int idx) {
		String json0 = new Gson().toJson(tab.cards.get(0));
		json0 = json0.replaceAll("\"", "\\\\\"");
		String json1 = new Gson().toJson(tab.cards.get(1));
		json1 = json1.replaceAll("\"", "\\\\\"");
		String json2 = new Gson().toJson(tab.cards.get(2));
		json2 = json2.replaceAll("\"", "\\\\\"");
		// Every seat is reported with the same score of 10, and cards3 carries seat 2's hand.
		ArrayList<Integer>temp=new ArrayList<Integer>();
		temp.add(10);
		temp.add(10);
		temp.add(10);
		
		String scores = new Gson().toJson(temp);
		scores = scores.replaceAll("\"", "\\\\\"");
		ChannelMgr.sendMsgTable(tab, "{MsgType:4,SubMsgType:3,Msg:'{scores:"+scores+",win:"+idx+",cards3:"+json2+",cards1:"+json0+",cards2:"+json1+"}'}");
				

	}
	

}
