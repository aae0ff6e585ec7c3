/*
 * Tracks which user owns each open WebSocket channel and holds a fixed set of game tables, one map
 * per game, built once when the class loads. Channels are keyed by their hashCode: addChannel must
 * register a user before any frame from that channel reaches actionFrame or actionGame, because
 * both look the user up and use it directly. actionFrame seats users through joinTable and tells
 * the table's players, actionGame hands play frames to the user's table, and the sendMsg overloads
 * write text frames to one channel or to every seated player.
 */
package com.dz.netty.websocket;

import com.dz.entity.UserInfo;
import com.dz.service.Table;
import com.dz.service.brnn.BRNNTable;
import com.dz.service.fish.FISHTable;
import com.dz.service.fqzs.FQZSTable;
import com.dz.service.lh.LHTable;
import com.dz.service.lhdb.LHDBTable;
import com.dz.service.pdk.PDKTable;
import com.dz.service.redblack.RBTable;
import com.dz.service.sgj.SGJTable;
import com.dz.struct.Msg;
import com.dz.utils.LHConfigUtils;
import com.google.gson.JsonObject;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

public class ChannelMgr {
	private static final Logger logger = Logger.getLogger(ChannelMgr.class
			.getName());
	/**
	 * Keyed by Channel.hashCode(); addChannel, removeChannel, actionFrame and actionGame all
	 * derive the key the same way.
	 */
	public static HashMap<Integer, UserInfo> channelUser = new HashMap<>();
	public static HashMap<Integer, LHTable> LHtables = new HashMap<Integer, LHTable>();
	public static HashMap<Integer, RBTable> RBtables = new HashMap<Integer, RBTable>();
	public static HashMap<Integer, BRNNTable> BRNNtables = new HashMap<Integer, BRNNTable>();
	public static HashMap<Integer, FQZSTable> FQZStables = new HashMap<Integer, FQZSTable>();
	public static HashMap<Integer, SGJTable> SGJtables = new HashMap<Integer, SGJTable>();
	public static HashMap<Integer, FISHTable> FISHtables = new HashMap<Integer, FISHTable>();
	public static HashMap<Integer, LHDBTable> LHDBtables = new HashMap<Integer, LHDBTable>();
	public static HashMap<Integer, PDKTable> PDKtables = new HashMap<Integer, PDKTable>();
	static {
		// The configured value must be a plain integer, or parseInt throws and the class fails to
		// initialise. Each table's second constructor argument equals the gameid that joinTable
		// maps to the same map, e.g. 6 for LHtables and 5 for RBtables.
		int tableNum = Integer.parseInt(LHConfigUtils
				.getByKey(LHConfigUtils.tableNum));
		for (int i = 0; i < tableNum; i++) {
			LHTable tb = new LHTable(i, 6);
			LHtables.put(i, tb);
		}
		for (int i = 0; i < tableNum; i++) {
			RBTable tb = new RBTable(i, 5);
			RBtables.put(i, tb);
		}
		for (int i = 0; i < tableNum; i++) {
			BRNNTable tb = new BRNNTable(i, 4);
			BRNNtables.put(i, tb);
		}
		for (int i = 0; i < tableNum; i++) {
			FQZSTable tb = new FQZSTable(i, 2);
			FQZStables.put(i, tb);
		}
		for (int i = 0; i < tableNum; i++) {
			SGJTable tb = new SGJTable(i, 7);
			SGJtables.put(i, tb);
		}
		// These three games always get ten tables, whatever the configured count.
		for (int i = 0; i < 10; i++) {
			FISHTable tb = new FISHTable(i, 1);
			FISHtables.put(i, tb);
		}
		for (int i = 0; i < 10; i++) {
			LHDBTable tb = new LHDBTable(i, 3);
			LHDBtables.put(i, tb);
		}
		for (int i = 0; i < 10; i++) {
			PDKTable tb = new PDKTable(i, 8);
			PDKtables.put(i, tb);
		}
	}
	//开始游戏
	public static void beginGame(){
		for (Integer integer : LHtables.keySet()) {
			LHtables.get(integer).startGame();
		}
		for (Integer integer : RBtables.keySet()) {
			RBtables.get(integer).startGame();
		}
		for (Integer integer : BRNNtables.keySet()) {
			BRNNtables.get(integer).startGame();
		}
		for (Integer integer : FQZStables.keySet()) {
			FQZStables.get(integer).startGame();
		}
		for (Integer k : SGJtables.keySet()) {
			// 游戏开始时候 重置游戏状态
			SGJTable tab = SGJtables.get(k);
			tab.startGame();
		}
	}
	public static void print() {
		System.out.println("channelUser:" + channelUser);
	}
	/**
	 * For a gameid from 1 to 8, seats the user at the first table, in the map's key iteration
	 * order, whose hasSpace() is true, and stores that table on the user so later frames route to
	 * it. For example, with gameid 5, RB table 0 full and table 1 free, the user is seated at
	 * table 1. Returns null when every table of that game is full or the gameid has no map.
	 */
	public static Table joinTable(Channel c, UserInfo user, int gameid) {
		if (gameid == 6) {
			Iterator<Integer> iterator = LHtables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				LHTable tab = LHtables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add LHuserTab" + tab.id);
					return tab;
				}
			}
			return null;
		} else if (gameid == 5) {
			Iterator<Integer> iterator = RBtables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				RBTable tab = RBtables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add RBtables" + tab.id);
					return tab;
				}
			}
			return null;
		} else if (gameid == 4) {
			Iterator<Integer> iterator = BRNNtables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				BRNNTable tab = BRNNtables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add BRNNtables" + tab.id);
					return tab;
				}
			}
			return null;
		} else if (gameid == 2) {
			Iterator<Integer> iterator = FQZStables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				FQZSTable tab = FQZStables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add FQZStables" + tab.id);
					return tab;
				}
			}
			return null;
		} else if (gameid == 7) {
			Iterator<Integer> iterator = SGJtables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				SGJTable tab = SGJtables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add SGJtables" + tab.id);
					return tab;
				}
			}
			return null;
		} else if (gameid == 1) {
			Iterator<Integer> iterator = FISHtables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				FISHTable tab = FISHtables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add FISHtables" + tab.id);
					return tab;
				}
			}
			return null;
		} else if (gameid == 8) {
			Iterator<Integer> iterator = PDKtables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				PDKTable tab = PDKtables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add PDKtables" + tab.id);
					return tab;
				}
			}
			return null;
		} else if (gameid == 3) {
			Iterator<Integer> iterator = LHDBtables.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				LHDBTable tab = LHDBtables.get(key);
				if (tab.hasSpace()) {
					tab.sitdown(user, c);
					user._inTable = tab;
					System.out.println("add LHDBtables" + tab.id);
					return tab;
				}
			}
			return null;
		}
		return null;
	}
	public static void actionGame(ChannelHandlerContext ctx,
			JsonObject jsonObject) {
		// Assumes the channel was registered and the user is already seated, since _inTable is
		// dereferenced without a check.
		Integer key = ctx.channel().hashCode();
		UserInfo user = ChannelMgr.getUserInfoByKey(key);
		user._inTable.actionGame(user, ctx, jsonObject);
	}
	public static void actionFrame(ChannelHandlerContext ctx,
			JsonObject jsonObject) {
		byte SubMsgType = jsonObject.get("SubMsgType").getAsByte();
		// A user who already holds a table just gets the state broadcast again, so repeated join
		// frames never seat them twice.
		if (SubMsgType == Msg.SUB_JOINTABLE) {
			int gameid = jsonObject.get("Msg").getAsJsonObject().get("gameid")
					.getAsInt();
			Integer key = ctx.channel().hashCode();
			UserInfo user = ChannelMgr.getUserInfoByKey(key);
			Table tab = user._inTable;
			if (tab == null) {
				tab = joinTable(ctx.channel(), user, gameid);
				if (tab != null) {
					sendTableState(tab, user);
				} else {
					// tableCount -1 marks a join that found no table with space.
					String msg = String.format(
							"{'MsgType':3,'SubMsgType':31,'tableCount':%d}", -1);
					sendMsg(ctx.channel(), msg);
				}
				print();
			} else {
				sendTableState(tab, user);
			}
		} else if (SubMsgType == 1) {
			Integer key = ctx.channel().hashCode();
			UserInfo user = ChannelMgr.getUserInfoByKey(key);
			Table tab = user._inTable;
			if (tab != null) {
				user._inTable = null;
			}
			print();
		}
	}
	/**
	 * Goes to every player at the table, not just the one who joined, carrying the current user
	 * count and the joining user's name.
	 */
	private static void sendTableState(Table tab, UserInfo user) {
		String s = String.format(
				"{'MsgType':3,'SubMsgType':31,'tableCount':%d,'uname':'%s'}",
				tab.getUserCount(),user.getName());
		sendMsgTable(tab, s);
	}
	public static void sendMsgTable(Table tab, String msg) {
		// Skips empty seats and players whose channel has been removed.
		for (UserInfo user : tab.users) {
			if (user != null && user._channel != null) {
				sendMsg(user._channel, msg);
			}
		}
	}
	public static void sendMsg(Channel c, String msg) {
		// Every message except this exact string is echoed to standard output.
		if (!"{MsgType:1,SubMsgType:0,Msg:''}".equals(msg)) {
			System.out.println("sendmsg:" + msg);
		}
		// Flushing right after the write sends the frame at once; the write's outcome is not
		// checked.
		c.write(new TextWebSocketFrame(msg));
		c.flush();
	}
	public static void sendMsg(Table tab, UserInfo user, String msg) {
		// Delivers only while the user is still seated at this table, so messages for a table they
		// have left are dropped.
		if (user._inTable == tab) {
			if(user._channel != null){
				sendMsg(user._channel, msg);
			}
		}
	}
	public static void addChannel(Channel channel, UserInfo user) {
		channelUser.put(channel.hashCode(), user);
		// Storing the channel on the user is what lets sendMsgTable and the three-argument sendMsg
		// reach them.
		user._channel = channel;
		print();
	}
	public static void removeChannel(Channel channel) {
		UserInfo user = ChannelMgr.getUserInfoByKey(channel.hashCode());
		// Clearing the channel makes broadcasts skip this user; their _inTable is left as it was.
		user._channel = null;
		channelUser.remove(channel.hashCode());
		print();
	}
	public static UserInfo getUserInfoByKey(Integer key) {
		return channelUser.get(key);
	}
}
