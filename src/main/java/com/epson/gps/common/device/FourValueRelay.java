/*
 * Relays a four-value status callback to the controller's handler as M_ON_TOGGLE, boxing the three
 * ints and the completion flag in call order.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.StatusListener;

final class FourValueRelay implements StatusListener {

	@Override
	public final void onStatus(int id, int index, int offset, boolean isCompleted) {
		owner.handler.obtainMessage(MessageHandler.M_ON_TOGGLE, new Object[] {
			Integer.valueOf(id), Integer.valueOf(index), Integer.valueOf(offset), Boolean.valueOf(isCompleted)
		}).sendToTarget();
	}

	FourValueRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
