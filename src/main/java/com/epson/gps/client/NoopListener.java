/*
 * Completion listener tied to a GpsClient; its onComplete does nothing.
 */
package com.epson.gps.client;

import com.epson.gps.ble.CompletionListener;

final class NoopListener implements CompletionListener {
    final GpsClient owner;
    NoopListener(GpsClient owner) {
        this.owner = owner;
    }
    @Override
	public final void onComplete() {
	}
}
