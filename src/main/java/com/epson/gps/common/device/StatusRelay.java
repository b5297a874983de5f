/*
 * Relays a data-progress callback as M_ON_SWITCH, boxing the total, start index, count and
 * transfer flag for handling on the controller handler's thread.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.DataListener;

final class StatusRelay implements DataListener {

	@Override
	public final void onData(int total, int startIndex, int count, boolean xfer) {
		owner.handler.obtainMessage(MessageHandler.M_ON_SWITCH, new Object[] {
			Integer.valueOf(total), Integer.valueOf(startIndex), Integer.valueOf(count), Boolean.valueOf(xfer)
		}).sendToTarget();
	}

	StatusRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
