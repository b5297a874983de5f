/*
 * Forwards a BLE response for a peripheral to the controller's handler as an M_ON_STATUS message.
 * The peripheral and bundle are packed into an Object array, and the message is handled on the
 * handler's thread.
 */
package com.epson.gps.common.device;

import android.os.Bundle;

import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.ble.ResponseListener;

final class BundleRelay implements ResponseListener {

	@Override
	public final void onResponse(PeripheralInfo peripheral, Bundle bundle) {
		owner.handler.obtainMessage(MessageHandler.M_ON_STATUS, new Object[] {
			peripheral, bundle
		}).sendToTarget();
	}

	BundleRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
