package com.dz.struct;

/**
 * Callback passed to TimerMgr.addTime; doTimer runs when its delay ends.
 */
public interface Timer {
	public void doTimer();
}
