/*
 * Turns a completion callback into an M_ON_IDLE message with no arguments, so the idle handling
 * runs on the controller handler's thread.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.CompletionListener;

final class StartRelay implements CompletionListener {

	@Override
	public final void onComplete() {
		owner.handler.obtainMessage(MessageHandler.M_ON_IDLE).sendToTarget();
	}

	StartRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
