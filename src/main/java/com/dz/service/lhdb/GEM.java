/*
 * One grid cell: gem type, a flood-fill visit flag and a destroy mark.
 */
package com.dz.service.lhdb;

public class GEM {
	public boolean _flag=false;
	public int _type=0;
	public boolean _isDestroy=false;
	public GEM(int type){
		_type=type;
	}
}
