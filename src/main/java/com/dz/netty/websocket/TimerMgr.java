package com.dz.netty.websocket;

import com.dz.struct.Timer;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A single background thread that runs due timers in sequence.
 */
public class TimerMgr extends Thread {
	static TimerMgr tm = null;
	private TimerMgr(){
		
	}
	/**
	 * The first call creates and starts the thread.
	 */
	public static TimerMgr getInstance(){
		if(tm == null){
			tm = new TimerMgr();
			tm.start();
		}
		return tm;
	}
	public static void main(String args[]){
		getInstance().addTime(3, new Timer() {
			@Override
			public void doTimer() {
				System.out.println("doTimer");
			}
		});
	}
	// keyed by due time in milliseconds and sorted by it, so the earliest due timer runs first;
	// written by callers while the timer thread iterates
	private static Map<Long, Timer> allTimer = new ConcurrentSkipListMap<>();
	public void addTime(int time, Timer t) {
		// time is in seconds; e.g. 3 gives a due time of now + 3000 ms.
		long dueTime = new Date().getTime() + time * 1000;
		// a due time already taken by another timer moves this one to the next free millisecond
		while (allTimer.putIfAbsent(dueTime, t) != null) {
			dueTime++;
		}
	}
	
	@Override
	public void run() {
		while (true) {
			boolean exe = false;
			// At most one timer fires per pass. The loop then sleeps 100 ms, or 1 s when nothing
			// was due, so a timer can fire up to about a second late.
			for (Long key : allTimer.keySet()) {
				long now = new Date().getTime();
				if(now >= key){
					Timer timer = allTimer.remove(key);
					// Runs on this thread, so a slow doTimer holds back every other timer.
					timer.doTimer();
					exe = true;
					break;
				}
			}
			try {
				if(exe){
					Thread.sleep(100);
				}else{
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
