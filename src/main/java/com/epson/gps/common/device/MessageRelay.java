package com.epson.gps.common.device;

import com.epson.gps.ble.DeviceListener;
import com.epson.gps.ble.PeripheralInfo;

/**
 * Relays a device callback to the controller's handler as M_ON_REQUEST_CANCELED, with the
 * peripheral as the only element of the message's object array.
 */
final class MessageRelay implements DeviceListener {

	@Override
	public final void onDevice(PeripheralInfo peripheral) {
		owner.handler.obtainMessage(MessageHandler.M_ON_REQUEST_CANCELED, new Object[] { peripheral }).sendToTarget();
	}

	MessageRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
