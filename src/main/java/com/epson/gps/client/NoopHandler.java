/*
 * Error listener tied to a GpsClient whose onError ignores every status it receives.
 */
package com.epson.gps.client;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;

final class NoopHandler implements ErrorListener {
    final GpsClient owner;
    NoopHandler(GpsClient owner) {
        this.owner = owner;
    }

    @Override
	public final void onError(ErrorCode2 status) {
	}
}
