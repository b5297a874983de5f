/*
 * Turns a completion callback into an M_ON_FINISHED message with no arguments, handled on the
 * controller handler's thread.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.CompletionListener;

final class StopRelay implements CompletionListener {

	@Override
	public final void onComplete() {
		owner.handler.obtainMessage(MessageHandler.M_ON_FINISHED).sendToTarget();
	}

	StopRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
