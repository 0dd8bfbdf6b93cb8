package cn.melsaza.dalnotra.caiq.entity;

import android.os.SystemClock;

public class TimeData {
	
	// Deadline in seconds on the elapsed-realtime clock
	private long elapsedRealtime;
	
	/**
	 * time is seconds from now. For example, 60 at an uptime of 1000 s stores a deadline of 1060.
	 */
	public TimeData(long time){
		long current = SystemClock.elapsedRealtime()/1000;
		elapsedRealtime = time + current;
	}
	
	// Seconds left until the deadline
	public long getRainTime(){
		long current = SystemClock.elapsedRealtime()/1000;
		// Goes negative once the deadline has passed.
		return elapsedRealtime - current;
	}

}
