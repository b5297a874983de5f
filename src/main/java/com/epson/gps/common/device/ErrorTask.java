/*
 * Delivers one error code to a PositionListener through onResult, on whichever handler the task is
 * posted to.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.BleCallbacks;

final class ErrorTask implements Runnable {

	@Override
	public final void run() {
		this.listener.onResult(this.error);
	}

	public ErrorTask(PositionListener positionListener, BleCallbacks errorCode) {
		this.listener = positionListener;
		this.error = errorCode;
	}

	private final PositionListener listener;
	private final BleCallbacks error;
}
