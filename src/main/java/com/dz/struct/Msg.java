/*
 * Holds the message type codes shared with clients, and a plain holder whose public fields
 * MsgType, SubMsgType and Msg match the JSON keys. GAME is the type the round messages carry.
 */
package com.dz.struct;

import com.dz.utils.DzUtils;
import com.google.gson.JsonObject;

public class Msg {

	public static final byte IDLE = 1;
	public static final byte USER = 2;
	public static final byte Frame = 3;
	public static final byte GAME = 4;

	public static final byte SUB_JOINTABLE = 31;
	public static final byte SUB_SCORE = 32;
	public static final byte SUB_READY = 33;
	public byte MsgType = 1;
	public byte SubMsgType = 0;
	public String Msg = "";

	public byte getMsgType() {
		return MsgType;
	}

	public void setMsgType(byte msgType) {
		MsgType = msgType;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public byte getSubMsgType() {
		return SubMsgType;
	}

	public void setSubMsgType(byte subMsgType) {
		SubMsgType = subMsgType;
	}

	public static void main(String[] args) {
		// Parses a sample message with unquoted keys and prints the nested uid.
		String s = "{MsgType:2,SubMsgType:0,Msg:{uid:'test2018'}}";
		JsonObject jsonObject = DzUtils.JsonParse(s);
		byte MsgType = jsonObject.get("MsgType").getAsByte();
		JsonObject _Msg = jsonObject.get("Msg").getAsJsonObject();
		System.out.println(_Msg.get("uid").getAsString());
	}
}
