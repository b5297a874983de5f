/*
 * Relays an index table to the controller's handler as M_ON_INT_ARRAY. The array is cloned, so
 * later changes by the sender cannot alter the queued values.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.IndexTableCallback;

final class IntArrayRelay implements IndexTableCallback {

	@Override
	public final void onIndexTable(int arrayId, int[] values) {
		owner.handler.obtainMessage(MessageHandler.M_ON_INT_ARRAY, new Object[] {
			Integer.valueOf(arrayId), values.clone()
		}).sendToTarget();
	}

	IntArrayRelay(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}
