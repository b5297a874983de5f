/*
 * Forwards each error code to the owning BleController's errorListener, reading that field each
 * time an error arrives.
 */
package com.epson.gps.ble;

final class ErrorRelayListener implements ErrorListener {

    @Override
    public final void onError(ErrorCode2 code) {
        owner.errorListener.onError(code);
    }

    ErrorRelayListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
