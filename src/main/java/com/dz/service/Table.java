/*
 * Base for a game table: the constructor fills a seat list with num nulls, hasSpace and sitdown
 * both look for the first null, and subclasses count users and handle game messages.
 */
package com.dz.service;

import com.dz.entity.UserInfo;
import com.google.gson.JsonObject;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * A table of one game: a fixed number of seats, an empty seat is null.
 */
public abstract class Table {
	protected static final Logger logger = Logger.getLogger(Table.class
			.getName());
	public int id;
	public int gameid;
	public int gameState;
	public ArrayList<UserInfo> users = new ArrayList<UserInfo>();

	public Table(int _id, int gameid, int num) {
		this.id = _id;
		this.gameid = gameid;
		for (int i = 0; i < num; i++) {
			users.add(null);
		}
	}

	public boolean hasSpace() {
		return users.contains(null);
	}

	// 坐到第一个空位
	public void sitdown(UserInfo user, Channel c) {
		// Callers must check hasSpace first: with no null left, indexOf gives -1 and set throws.
		users.set(users.indexOf(null), user);
		user._channel = c;
	}

	public int getIndex(UserInfo user) {
		return users.indexOf(user);
	}

	public abstract int getUserCount();

	public abstract void actionGame(UserInfo user, ChannelHandlerContext ctx,
			JsonObject jsonObject);
}
