/*
 * Holds the state of one round for a table of up to NUM seats: each seat's bets on three areas,
 * the running total per area and the game phase. startGame resets the round, announces it and
 * schedules three timers. These close betting, settle the round through RBGameService, and start
 * the next round, so the cycle runs itself once started. actionGame handles incoming client
 * messages, and accepts bets only in the GAMEBEGIN phase.
 */
package com.dz.service.redblack;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.TimerMgr;
import com.dz.service.Table;
import com.dz.struct.Timer;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;

public class RBTable extends Table {
	/**
	 * One int[3] per seat, holding that seat's bets on areas 0..2, found through getIndex.
	 */
	public ArrayList<int[]> userclips = new ArrayList<int[]>();
	public static int NUM =100;
	/**
	 * Upper limit on the total staked in any one area per round.
	 */
	private final static int MAXCLIP = 2000000;
	public static final int GAMEBEGIN =1;
    public static final int GAMEENDCLIP=2;
    public static final int GAMERESULT=3;
    public RBTable(int _id,int gameid) {
        super(_id,gameid,NUM);
        for(int i=0;i<NUM;i++){
        	int[] a =new int[3];
        	userclips.add(a);
        }
    }
    public int leftCount = 0;
    public int middleCount = 0;
    public int rightCount = 0;
    @Override
    public int getUserCount(){
    	int count=0;
    	for(int i=0;i<users.size();i++){
    		if(users.get(i)!=null)
    			count++;
    	}
    	return count;
    }
    public ArrayList getAllUname(){
    	ArrayList list = new ArrayList();
    	for(int i=0;i<users.size();i++){
    		if(users.get(i)!=null){
    			list.add(users.get(i).name);
    		}else{
    			list.add("");
    		}
    	}
    	return list;
    }
    public void countClip(int areaIndex,int clip){
    	if(areaIndex==0){
    		leftCount+=clip;
    	}else if(areaIndex==1){
    		middleCount+=clip;
    	}else if(areaIndex==2){
    		rightCount+=clip;
    	}
    }
    /**
     * Static, so it counts rounds across all tables. Every 20th start also runs a trivial "select
     * 1" query.
     */
    static int gameTimes = 0;
    public void startGame() {
    	logger.info(id+":startGame");
    	gameTimes++;
    	if(gameTimes%20==0){
    		Object o = DBUtils.executeUniqueQuery("select 1");
    		System.out.println("select 1:"+o);
    	}
    	reset();
		final RBTable  self = this;
		gameState=GAMEBEGIN;
		RBGameService.gameBegin(this);
		// The 7, 8 and 17 delays are passed to TimerMgr: close betting, then settle, then restart
		// by calling startGame again.
		TimerMgr.getInstance().addTime(7,new Timer(){
			@Override
			public void doTimer() {
				RBGameService.stopClipIn(self);
				self.gameState=GAMEENDCLIP;
			}
		});
		TimerMgr.getInstance().addTime(8,new Timer(){
			@Override
			public void doTimer() {
				RBGameService.gameResult(self);
				self.gameState=GAMERESULT;
			}
		});
		TimerMgr.getInstance().addTime(17,new Timer(){
			@Override
			public void doTimer() {
				self.startGame();
			}
		});
	}
    /**
     * Seats whose user now points at another table are freed before the bet arrays and the area
     * totals are rebuilt at zero.
     */
    public void reset(){
    	for(int i=0;i<users.size();i++){
    		if(users.get(i)!=null&&users.get(i)._inTable!=this){
    			users.set(i,null);
    		}
    	}
    	System.out.println("tabuser:"+getUserCount());
    	userclips.clear();
    	for(int i=0;i<NUM;i++){
    		int[] a =new int[3];
    		userclips.add(a);
    	}
    	leftCount=0;
    	middleCount=0;
    	rightCount=0;
    }
	@Override
	public void actionGame(UserInfo user, ChannelHandlerContext ctx,
			JsonObject jsonObject) {
		byte SubMsgType = jsonObject.get("SubMsgType").getAsByte();
		if(SubMsgType==0){
			RBGameService.sendGameScene(user, getClip(user));
			return;
		}else if(SubMsgType==5){
			JsonObject Msg = jsonObject.get("Msg").getAsJsonObject();
			int areaIndex=Msg.get("areaIndex").getAsInt();
			int clip = Msg.get("clip").getAsInt();
			System.out.println("###############clip"+clip);
			// 拒绝负注码和不存在的下注区域
			if(clip<0||areaIndex<0||areaIndex>2){
				return;
			}
			RBTable tab = (RBTable)user._inTable;
			if(tab.gameState==GAMEBEGIN){
				if(user.score>=clip){
					boolean ret=false;
					// Example: leftCount 1,999,900 plus a clip of 200 gives 2,000,100, which is
					// over MAXCLIP, so the bet is refused with area code -2.
					if(areaIndex==0&&tab.leftCount+clip>MAXCLIP){
						ret=true;
					}else if(areaIndex==1&&tab.middleCount+clip>MAXCLIP){
						ret=true;
					}else if(areaIndex==2&&tab.rightCount+clip>MAXCLIP){
						ret=true;
					}
					if(ret){
						RBGameService.sendSelfClipIn(ctx,-2,0,user.score);	
					}else{
						// The stake is taken from the score and persisted at once. getScore's
						// payout later returns it to winners.
						user.score-=clip;
						String sql = String.format("update %s set score =%d where name=?", 
								"users",user.score);
						DBUtils.executeUpdate(sql, user.name);
						getClip(user)[areaIndex]+= clip;
						tab.countClip(areaIndex, clip);
						RBGameService.sendSelfClipIn(ctx,areaIndex,clip,user.score);
						RBGameService.sendAllClipIn(tab,user,areaIndex,clip);	
					}
				}else{
					// Area code -1 tells the client that its score is lower than the bet.
					RBGameService.sendSelfClipIn(ctx,-1,0,user.score);
				}
			}
		}
		
	}
    /**
     * Returns the live array stored for the seat, so adding to it changes the seat's recorded bets
     * directly.
     */
    public int[] getClip(UserInfo u){
    	int i=getIndex(u);
		return userclips.get(i);
    }
	public int countClips(UserInfo u){
		int i=getIndex(u);
		int[] a = userclips.get(i);
		return a[0]+a[1]+a[2];
	}

}
