/*
 * Settles a single fish-machine shot, returning the payout, or zero on a miss.
 */
package com.dz.service.fish;

import java.util.Random;

public class FISHGameLogic {

	public static int[] peilv2 = { 2, 3, 4, 5, 6, 8, 9, 10, 15, 20, 25, 30, 40,
			50, 100, 1, 200,300,500};

	
	// 命中概率为 1/倍率，命中时按倍率赔付
	public static int fireOk(int fishIndex,int clip) {
		
		int ganlv =  peilv2[fishIndex];

		Random random = new Random();

		// nextInt(ganlv) yields 0..ganlv-1, so one value in ganlv hits; with fishIndex 3 (ganlv 5)
		// a clip of 10 returns 50. fishIndex must lie in 0..18.
		if(random.nextInt(ganlv) + 1 == 1)
		{
			return clip * ganlv;
		}
		
		return 0;
	}
	
}
