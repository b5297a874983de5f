/*
 * Exposed as responseRelay; forwards each PeripheralInfo and command Bundle to
 * owner.responseListener, which must be set before any response arrives.
 */
package com.epson.gps.ble;

import android.os.Bundle;

final class ResponseRelay implements ResponseListener {
    @Override
    public final void onResponse(PeripheralInfo peripheral, Bundle command) {
        this.owner.responseListener.onResponse(peripheral, command);
    }

    ResponseRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
