/*
 * Forwards a PeripheralInfo and its command Bundle to the BleController's responseListener,
 * reading the field each time, so reassigning it redirects later responses.
 */
package com.epson.gps.ble;

import android.os.Bundle;

final class ResponseForwardListener implements ResponseListener {

    @Override
    public final void onResponse(PeripheralInfo peripheral, Bundle command) {
        owner.responseListener.onResponse(peripheral, command);
    }

    ResponseForwardListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
