/*
 * Delivers one status bundle for a peripheral to the StatusListener captured from the request
 * state. DeviceCommunicator posts it from onStatusReport while a command request is in phase 2.
 */
package com.epson.gps.common.device;

import android.os.Bundle;

import com.epson.gps.ble.PeripheralInfo;

final class BundleTask implements Runnable {

	@Override
	public final void run() {
		statusListener.onStatus(peripheral, bundle);
	}

	public BundleTask(DeviceCommunicator communicator, PeripheralInfo peripheral, Bundle bundle) {
		this.owner = communicator;
		this.statusListener = communicator.state.statusListener;
		this.peripheral = peripheral;
		this.bundle = bundle;
	}

	final DeviceCommunicator owner;
	private final StatusListener statusListener;
	private final PeripheralInfo peripheral;
	private final Bundle bundle;
}
