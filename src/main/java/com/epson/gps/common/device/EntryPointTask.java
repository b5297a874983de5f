/*
 * Passes the connected peripheral to the request's ErrorListener.onError. Both the listener and
 * the peripheral are captured from the communicator when the task is constructed.
 */
package com.epson.gps.common.device;

import com.epson.gps.ble.PeripheralInfo;

final class EntryPointTask implements Runnable {

	@Override
	public final void run() {
		errorListener.onError(peripheral);
	}

	EntryPointTask(DeviceCommunicator communicator) {
		this.owner = communicator;
		this.errorListener = communicator.state.errorListener;
		this.peripheral = communicator.deviceInfo;
	}

	final DeviceCommunicator owner;
	private final ErrorListener errorListener;
	private final PeripheralInfo peripheral;
}
