/*
 * Entity with only GameRecord's columns, in its own table.
 */
package com.dz.entity;

import javax.persistence.Entity;

@Entity
public class LHGameRecord extends GameRecord {
}
