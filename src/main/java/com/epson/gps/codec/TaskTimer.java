/*
 * Keeps at most one Timer holding one delayed task, and schedule is ignored while a timer exists,
 * so restart cancels first. The field stays set after the task runs, so isScheduled remains true
 * until cancel or forgetTimer is called.
 */
package com.epson.gps.codec;

import java.util.Timer;
import java.util.TimerTask;

public final class TaskTimer {

	private Timer timer = null;


	public final synchronized void schedule(final TimerTask timerTask, final long delayMillis) {

		if( timer == null ){
			timer = new Timer();
			timer.schedule(timerTask, delayMillis);
		}
	}

	public final synchronized void cancel(){
		try {
			if( timer != null ){
				timer.cancel();
				timer.purge();
			}
		} catch( final Exception ignored ) {

		} finally {
			timer = null;
		}

	}

	public final synchronized void restart(final TimerTask timerTask, final long delayMillis) {

		cancel();
		schedule(timerTask, delayMillis);

	}

	public final synchronized void forgetTimer(){
		timer = null;
	}

	public final synchronized boolean isScheduled(){
		return timer != null;
	}
}
