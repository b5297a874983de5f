/*
 * Relays a three-int value callback to the controller's handler as M_ON_MODE_CHANGE, boxing the
 * id, index and value in call order.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.ValueListener;

final class ThreeIntRelay implements ValueListener {

	@Override
	public final void onValue(int id, int index, int value) {
		owner.handler.obtainMessage(MessageHandler.M_ON_MODE_CHANGE, new Object[] {
			Integer.valueOf(id), Integer.valueOf(index), Integer.valueOf(value)
		}).sendToTarget();
	}

	ThreeIntRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
