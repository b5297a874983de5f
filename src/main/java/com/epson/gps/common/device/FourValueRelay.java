package com.epson.gps.common.device;

import com.epson.gps.ble.StatusListener;

/**
 * Forwards the status report to the owner's handler as an Object array of three boxed ints and
 * then a boxed boolean.
 */
final class FourValueRelay implements StatusListener {

	@Override
	public final void onStatus(int errorCode, int arg1, int arg2, boolean xfer) {
		owner.handler.obtainMessage(MessageHandler.M_ON_TOGGLE, new Object[] {
			Integer.valueOf(errorCode), Integer.valueOf(arg1), Integer.valueOf(arg2), Boolean.valueOf(xfer)
		}).sendToTarget();
	}

	FourValueRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
