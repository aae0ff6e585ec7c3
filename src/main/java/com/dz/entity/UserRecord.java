/*
 * GameRecord entity that also stores a userName for each record.
 */
package com.dz.entity;

import javax.persistence.Entity;

@Entity
public class UserRecord extends GameRecord {
	private String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
