/*
 * Integer codes for the play types that PlayLogic returns and checks. PlayLogic only tests them
 * for equality, so their numbers set no ranking.
 */
package com.dz.service.pdk.logic;

public interface PokeType {
	public static final int danpai = 1;// 单牌
	public static final int duipai = 2;// 对子
	public static final int sanzhang = 3;// 三张
	public static final int sandaiyi = 4;// 三带一
	public static final int sandaier = 8;// 三带二
	public static final int shuangshun = 6;// 双顺
	public static final int danshun = 5;// 单顺
	public static final int sanshun = 7;// 三顺
	public static final int feiji = 13;// 飞机
	public static final int feijidaiyi = 9;// 飞机带一
	public static final int zhadan = 10;// 炸弹
	/**
	 * Returned by getPokeType for any set of cards it does not recognise.
	 */
	public static final int error = 12;
	public static final int dirH = 0;
	public static final int dirV = 1;
}
