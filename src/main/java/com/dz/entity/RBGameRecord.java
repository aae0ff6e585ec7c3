/*
 * Second entity with only GameRecord's columns and its own table.
 */
package com.dz.entity;

import javax.persistence.Entity;

@Entity
public class RBGameRecord extends GameRecord {
}
