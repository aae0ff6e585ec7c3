/*
 * Handles the account messages of one websocket connection: logging in (or creating an account),
 * binding a phone and password, moving points between `bank` and `score`, and reading both values.
 * `actionUser` dispatches on `SubMsgType` and sends a single-quoted JSON-like reply for each case.
 * A successful login registers the channel with its `UserInfo` in `ChannelMgr`. Every later
 * sub-type first checks, through `self`, that the message's `id` belongs to that registered user,
 * so login must come first on a connection.
 */
package com.dz.service;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;
import com.dz.utils.ConfigUtils;
import com.dz.utils.DzUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.UUID;

public class LoginService {

	/**
	 * Returns the account, or null on any failure, including exceptions such as a missing `uid`
	 * key. A uid and pwd both equal to "quick_login" create a new account; anything else is a name
	 * lookup with a password comparison.
	 */
	public UserInfo login(JsonElement _Msg, String simpleIp) {
		try {
			JsonObject _user = (JsonObject) _Msg;
			if ("quick_login".equals(_user.get("uid").getAsString()) && "quick_login".equals(_user.get("pwd").getAsString())) {
				UserInfo user = new UserInfo();
				// Rows come in descending id order, so the first row holds the highest id; if that
				// id is 41, the new name is user_42.
				List list = DBUtils.query("From UserInfo ORDER BY id desc", 1);
				String name = "user_";
				if (list.size() > 0) {
					UserInfo u = (UserInfo) list.get(0);
					name = name + (u.getId()+1);
				}else{
					name = name + "1";
				}
				user.name = name;
				// each account gets its own random password; the client logs in again with the answer's pwd and auto:1
				String pwd = DzUtils.MD5(UUID.randomUUID().toString());
				user.setPassword(pwd);
				user.ip = simpleIp;
				// Only saves when no account already has the generated name; on a clash the method
				// returns null and the client gets SubMsgType 0.
				List list2 = DBUtils.query("From UserInfo where name ='" + user.name + "'", 1);
				if (list2.size() == 0) {
					DBUtils.save(user);
					// Reads the saved row back by name so the caller gets the database's copy; if
					// it is not found, the unsaved object is returned instead.
					List list3 = DBUtils.query("From UserInfo where name ='" + user.name + "'", 1);
					if (list3.size() > 0) {
						return (UserInfo) list3.get(0);
					}else{
						return user;
					}
				}else{
					System.out.println("重复的用户名");
					return null;
				}
			}
			
			UserInfo user = new UserInfo();
			user.name = _user.get("uid").getAsString();
			String pwd = DzUtils.MD5(_user.get("pwd").getAsString());
			// With auto 1 the client sends the stored hash it received in a login reply, so it is
			// compared as is; hashing it again would never match.
			if(_user.get("auto")!=null&&_user.get("auto").getAsInt()==1)
				pwd = _user.get("pwd").getAsString();
			user.setPassword(pwd);
			user.ip=simpleIp;

			// quotes are doubled so the client-supplied name stays inside the string literal
			List list=DBUtils.query("From UserInfo where  name ='" + user.name.replace("'", "''") + "'",10);
			if(list.size() == 0){
				System.out.println("账号错误");
				return null;
			}else{
				// Only the first matching row is checked, even though up to 10 may be returned.
				UserInfo user2 = (UserInfo) list.get(0);
				if(pwd.equals(user2.password)){
					return user2;
				}else{
					System.out.println("密码错误");
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sets the phone and the MD5 of the new password for row `id`; `actionUser` treats a positive
	 * return as success.
	 */
	public int bind(JsonObject _Msg){
		_Msg.get("validate").getAsString();
		String pwd=_Msg.get("pwd").getAsString();
		String shouji=_Msg.get("shouji").getAsString();
		int uid = _Msg.get("id").getAsInt();
		String sql = String.format("update users set phone ='%s',password ='%s' where id=%d", shouji.replace("'", "''"),DzUtils.MD5(pwd),uid);
        return DBUtils.executeUpdate(sql);
	}
	
	/**
	 * Moves `num` from bank to score only when num is not negative and bank covers it, then
	 * persists the change. For example, bank 500 and num 200 give bank 300 and score plus 200,
	 * while num 600 returns null.
	 */
	public UserInfo quKuan(JsonObject _Msg) {
		int num=_Msg.get("num").getAsInt();
		int uid = _Msg.get("id").getAsInt();
		List list = DBUtils.query("From UserInfo where id="+uid, 1);
		if(list.size()>0){
			UserInfo userinfo = (UserInfo) list.get(0);
			if(num >= 0 && userinfo.bank >=  num){
				userinfo.bank -= num;
				userinfo.score +=num;
				DBUtils.update(userinfo);
				return userinfo;
			}
		}
		return null;
	}
	
	/**
	 * Returns the stored row for `id`, or null if there is none; callers only read `bank` and
	 * `score`.
	 */
	public UserInfo queryScore(JsonObject _Msg) {
		int uid = _Msg.get("id").getAsInt();
		List list = DBUtils.query("From UserInfo where id="+uid, 1);
		if(list.size()>0){
			UserInfo userinfo = (UserInfo) list.get(0);
			return userinfo;
		}
		return null;
	}

	/**
	 * Mirror of `quKuan`: moves `num` from score to bank when num is not negative and score covers
	 * it.
	 */
	public UserInfo chunKuan(JsonObject _Msg) {
		int num=_Msg.get("num").getAsInt();
		int uid = _Msg.get("id").getAsInt();
		List list = DBUtils.query("From UserInfo where id="+uid, 1);
		if(list.size()>0){
			UserInfo userinfo = (UserInfo) list.get(0);
			if(num >= 0 && userinfo.score >=  num){
				userinfo.bank += num;
				userinfo.score -=num;
				DBUtils.update(userinfo);
				return userinfo;
			}
		}
		return null;
	}
	
	// bind and the bank act only on the account logged in on this connection
	static UserInfo self(ChannelHandlerContext ctx, JsonObject _Msg) {
		// The session is keyed by the channel's hashCode, matching the registration made by
		// `addChannel` after login.
		UserInfo user = ChannelMgr.getUserInfoByKey(ctx.channel().hashCode());
		return user != null && user.getId() == _Msg.get("id").getAsInt() ? user : null;
	}

	public static void actionUser(ChannelHandlerContext ctx,JsonObject jsonObject) {
		byte SubMsgType=jsonObject.get("SubMsgType").getAsByte();
		JsonObject _Msg=jsonObject.get("Msg").getAsJsonObject();
		if (SubMsgType==0){
			// The remote address is reduced by `DzUtils.getSimpleIp` and stored on the user as
			// `ip`.
			UserInfo user=new LoginService().login(_Msg,DzUtils.getSimpleIp(ctx.channel().remoteAddress()));
			if(user==null){
				ChannelMgr.sendMsg(ctx.channel(), "{'MsgType':2,'SubMsgType':0,'Msg':''}");
			}else{
				String guanwang = ConfigUtils.getByKey(ConfigUtils.guanwang);
				// The reply carries the stored password hash; the client sends it back with auto 1
				// to log in again.
				String s=String.format(
						"{'MsgType':2,'SubMsgType':1,'pwd':'%s','name':'%s','phone':'%s','score':%d,'guanwang':'%s','id':%d,'bank':%d}",
						user.password, user.name, user.phone, user.score,guanwang,user.getId(), user.getBank());
				ChannelMgr.sendMsg(ctx.channel(), s );
				// Registration happens only on success, which is what later `self` checks depend
				// on.
				ChannelMgr.addChannel(ctx.channel(), user);
			}
		}else if(SubMsgType==1){
			// A message for another account's id, or one sent before login, is answered with
			// SubMsgType 6 without touching the database.
			int result=self(ctx, _Msg) == null ? 0 : new LoginService().bind(_Msg);
			if(result>0){
				ChannelMgr.sendMsg(ctx.channel(),"{'MsgType':2,'SubMsgType':5,'Msg':''}");
			}else{
				ChannelMgr.sendMsg(ctx.channel(),"{'MsgType':2,'SubMsgType':6,'Msg':''}");
			}
		}else if(SubMsgType==7){
			UserInfo self = self(ctx, _Msg);
			UserInfo user = self == null ? null : new LoginService().quKuan(_Msg);
			if(user==null){
				ChannelMgr.sendMsg(ctx.channel(), "{'MsgType':2,'SubMsgType':7}");
			}else{
				// the table plays with the session's user, so it takes the moved score and bank too
				self.score = user.score;
				self.bank = user.bank;
				ChannelMgr.sendMsg(ctx.channel(), "{'MsgType':2,'SubMsgType':7,'bank':"+user.bank+",'score':"+user.score+"}");
			}
		}else if(SubMsgType==8){
			UserInfo self = self(ctx, _Msg);
			UserInfo user = self == null ? null : new LoginService().chunKuan(_Msg);
			if(user==null){
				ChannelMgr.sendMsg(ctx.channel(), "{'MsgType':2,'SubMsgType':8}");
			}else{
				// the table plays with the session's user, so it takes the moved score and bank too
				self.score = user.score;
				self.bank = user.bank;
				ChannelMgr.sendMsg(ctx.channel(), "{'MsgType':2,'SubMsgType':8,'bank':"+user.bank+",'score':"+user.score+"}");
			}
		}else if(SubMsgType==9){
			// Unlike 7 and 8, this reply is read straight from the database and the session user
			// is not updated.
			UserInfo user = self(ctx, _Msg) == null ? null : new LoginService().queryScore(_Msg);
			if(user==null){
				ChannelMgr.sendMsg(ctx.channel(), "{'MsgType':2,'SubMsgType':9}");
			}else{
				ChannelMgr.sendMsg(ctx.channel(), "{'MsgType':2,'SubMsgType':9,'bank':"+user.bank+",'score':"+user.score+"}");
			}
		}
	}
}
