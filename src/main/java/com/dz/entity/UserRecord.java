package com.dz.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class UserRecord {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	private String gameName;
	private String gameTime;
	private String userName;
	private String gameResult;

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setGameResult(String gameResult) {
		this.gameResult = gameResult;
	}
}
