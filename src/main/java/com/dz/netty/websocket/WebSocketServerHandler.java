/*
 * Parses each text frame as JSON and dispatches on its MsgType byte: an idle message gets a fixed
 * MsgType 1 reply, user messages go to LoginService, and frame and game messages go to ChannelMgr,
 * each with the channel's context.
 */
package com.dz.netty.websocket;

import com.dz.service.LoginService;
import com.dz.struct.Msg;
import com.dz.utils.DzUtils;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/**
 * Hands each text frame on by its MsgType.
 */
public class WebSocketServerHandler extends SimpleChannelInboundHandler<TextWebSocketFrame> {

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
		JsonObject jsonObject = DzUtils.JsonParse(frame.text());
		// MsgType values matching none of these branches get no reply.
		byte MsgType = jsonObject.get("MsgType").getAsByte();
		if (MsgType == Msg.IDLE) {
			ChannelMgr.sendMsg(ctx.channel(), "{MsgType:1,SubMsgType:0,Msg:''}");
		} else if (MsgType == Msg.USER) {
			LoginService.actionUser(ctx, jsonObject);
		} else if (MsgType == Msg.Frame) {
			ChannelMgr.actionFrame(ctx, jsonObject);
		} else if (MsgType == Msg.GAME) {
			ChannelMgr.actionGame(ctx, jsonObject);
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// 登录过的玩家断开
		if (ChannelMgr.getUserInfoByKey(ctx.channel().hashCode()) != null) {
			ChannelMgr.removeChannel(ctx.channel());
		}
		// The event is still passed on to later handlers.
		super.channelInactive(ctx);
	}
}
