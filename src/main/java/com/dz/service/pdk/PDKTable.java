/*
 * Runs one card table: it counts and names the seated users and dispatches a user's game actions
 * by SubMsgType. Type 1 deals through Main.beginGame and copies every hand as integers into cards.
 * Type 2 plays seat 0's cards and then lets seats 1 and 2 answer on timers. Type 20 removes the
 * played numbers from that user's integer hand, moves index on, and ends the game when that hand
 * is empty. Type 20 reads the lists that type 1 fills, so a deal has to come first.
 */
package com.dz.service.pdk;

import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;
import com.dz.netty.websocket.TimerMgr;
import com.dz.service.Table;
import com.dz.service.pdk.logic.Card;
import com.dz.service.pdk.logic.Main;
import com.dz.service.pdk.logic.PlayLogic;
import com.dz.service.pdk.logic.Player;
import com.dz.struct.Timer;
import com.dz.utils.DzUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;

public class PDKTable extends Table{
	
	public static int NUM =1;
	public Player[] ps;
	
	
	/**
	 * Holds one integer hand per seat, in ps order; type 20 removes cards from these lists in
	 * place.
	 */
	public ArrayList<ArrayList<Integer>>cards = new ArrayList<ArrayList<Integer>>();
	public int index = 0; //出牌的ID


	public PDKTable(int _id, int gameid) {
		super(_id, gameid, NUM);
	}

	@Override
	public int getUserCount() {
		int count=0;
		for (int i = 0; i < users.size(); i++) {
			if(users.get(i)!=null) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Keeps one entry per seat, with an empty string for an empty slot, so each position still
	 * matches its seat.
	 */
	public ArrayList getAllUname() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < users.size(); i++) {
			if(users.get(i)!=null) {
				list.add(users.get(i).name);
			}else {
				list.add("");
			}
		}
		return list;
	}
	static int gameTimes =0;

	public void startGame() {
	}

	
	/**
	 * Drops users whose _inTable no longer points at this table and clears the hands, so the next
	 * deal starts from an empty cards list.
	 */
	public void reset() {
		for (int i = 0; i < users.size(); i++) {
			if(users.get(i)!=null && users.get(i)._inTable!=this) {
				users.set(i, null);
			}
		}
		this.cards.clear();
	}

	@Override
	public void actionGame(UserInfo user, ChannelHandlerContext ctx,JsonObject jsonObject) {
		PDKTable tab = (PDKTable) user._inTable;
		byte SubMsgType = jsonObject.get("SubMsgType").getAsByte();
		if( SubMsgType == 1) {
			Player[] ps = Main.beginGame();
			tab.ps= ps;
			// 牌桌出牌(20)用的三手牌号
			tab.cards.clear();
			for (Player p : ps) {
				ArrayList<Integer> hand = new ArrayList<Integer>();
				for (Card c : p.getCards()) {
					// Each card's toString must parse as an integer, or Integer.valueOf throws
					// NumberFormatException.
					hand.add(Integer.valueOf(c.toString()));
				}
				tab.cards.add(hand);
			}
			PDKGameService.sendBeginMsg(ctx, tab);
		
		}else if (SubMsgType == 2) {
			//self:2 出牌
			jsonObject.get("index").getAsInt();
			JsonArray outs = jsonObject.get("outs").getAsJsonArray();
			List<Card> outcard1 = DzUtils.CardsToList(outs);
			
			
			Player p1= tab.ps[0];
			Player p2= tab.ps[1];
			Player p3= tab.ps[2];
			
			// Clearing first means outcards holds only this turn's play; when the play is empty,
			// nothing is added.
			p1.clearOut();
			
			if (outcard1.size() > 0) {
				p1.addOutcards(outcard1);
				p1.removeCards(outcard1);
			}
			System.out.println("p1剩余:"+p1.getCards());
			boolean _win = win(p1);
			if (_win)
				System.out.println("p1 Win Game...");	
			if(outcard1==null)
				outcard1 = new ArrayList<Card>();
			int iswin =_win?1:0;
			String msg = String.format("{'MsgType':4,'SubMsgType':2,'iswin':%d,'index':2,'cards':%s}", iswin,outcard1);
			ChannelMgr.sendMsg(ctx.channel(), msg);

			if(_win) return;
			
			//----------------------------	P2
			TimerMgr.getInstance().addTime(2, new Timer() {
				@Override
				public void doTimer() {
					
					// Passes the other two seats' latest plays, with the most recent first.
					List<Card> outcard2 = PlayLogic.findTipsCard(p2.getCards(), p1.getOutcards(), p3.getOutcards(), 0, 0);
					System.out.println("p2出牌:"+outcard2);
					p2.clearOut();
					if (outcard2 != null) {
						p2.addOutcards(outcard2);
						p2.removeCards(outcard2);
					}
					boolean _win = win(p2);
					if (_win)
						System.out.println("p2 Win Game...");	
					
					if(outcard2==null)
						outcard2 = new ArrayList<Card>();
					int iswin =_win?1:0;
					String msg = String.format("{'MsgType':4,'SubMsgType':2,'iswin':%d,'index':3,'cards':%s}", iswin,outcard2);
					ChannelMgr.sendMsg(ctx.channel(), msg );
					if( _win) return;
					
					
					//----------------------------	P3
					TimerMgr.getInstance().addTime(4, new Timer() {
						@Override
						public void doTimer() {
							List<Card> outcard3 = PlayLogic.findTipsCard(p3.getCards(), p2.getOutcards(), p1.getOutcards(), 0, 0);
							System.out.println("p3出牌:"+outcard3);
							p3.clearOut();
							if (outcard3 != null) {
								p3.addOutcards(outcard3);
								p3.removeCards(outcard3);
							}
							boolean _win = win(p3);
							if (_win)
								System.out.println("p3 Win Game...");	
							if(outcard3==null)
								outcard3 = new ArrayList<Card>();
							
							int iswin =_win?1:0;
							String msg = String.format("{'MsgType':4,'SubMsgType':2,'iswin':%d,'index':1,'cards':%s}", iswin,outcard3);
							ChannelMgr.sendMsg(ctx.channel(), msg );
						}
					});
					
				}
			});
		}else if( SubMsgType == 20 ) {
			
			JsonObject Msg = jsonObject.get("Msg").getAsJsonObject();
			// Cards arrive as one comma-separated string. For example, "3, 7,,x" yields 3 and 7 if
			// the hand holds them, while the blank entry and x are skipped.
			String[] ss = Msg.get("cards").getAsString().split(",");
			int idx = tab.getIndex(user);
			ArrayList<Integer>outcards = new ArrayList<Integer>();
			ArrayList<Integer>cards = tab.cards.get(idx);
			for(String s1: ss) {
				
				if("".equals(s1.trim())) {
					System.out.println("000000000000000000000");
				}else {
					
				Integer card = parseCard(s1);
				// Removal uses the Integer overload, so it drops one matching value, not an index;
				// a repeated number succeeds only as many times as the hand holds it.
				if(card != null && cards.contains(card)) {
					cards.remove(card);
					outcards.add(card);
				}
				}
				
			
			}
			System.out.println("shenyu"+tab.cards.get(idx));
			// Moves index to the next seat even when no card was accepted.
			tab.index = getNext( tab.index  );
			PDKGameService.sendOutcard(tab, outcards, idx);
			// An emptied hand ends the game: the results go out to the table before reset clears
			// the hands.
			if(cards.size()==0) {
				PDKGameService.gameover(tab, idx);
				tab.reset();
			}
			return;
		}
	}
	
	/**
	 * Returns null instead of throwing when the text is not an integer.
	 */
	private static Integer parseCard(String s) {
		try {
			return Integer.valueOf(Integer.parseInt(s.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static boolean win(Player p) {
		
		if(p.getCards().size()==0) {
			return true;
		}
		return false;
	}

	/**
	 *  取得下家 序号
	 * @param index
	 * @return
	 */
	private static int getNext(int index) {
		index = index+1;
		if(index>=3) {
			index =0;
		}
		return index;
	}

}
