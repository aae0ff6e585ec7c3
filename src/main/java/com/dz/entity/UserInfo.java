package com.dz.entity;

import com.dz.service.Table;

import io.netty.channel.Channel;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * A player, one row of the table users. The seat and the connection live only in memory.
 */
@Entity
@javax.persistence.Table(name = "users")
public class UserInfo {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	public String name;
	public String password;
	public String phone;
	public int score;
	public int bank;
	public String ip;
	// 所在的桌子
	@Transient
	public Table _inTable;
	// 玩家的连接
	@Transient
	public Channel _channel;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getBank() {
		return bank;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
