/*
 * Used by sendCommand as the connection's error listener; forwards codes to owner.errorListener,
 * which sendCommand sets just before the request.
 */
package com.epson.gps.ble;

final class RetryErrorRelay implements ErrorListener {
    @Override
    public final void onError(ErrorCode2 errorCode) {
        this.owner.errorListener.onError(errorCode);
    }

    RetryErrorRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
