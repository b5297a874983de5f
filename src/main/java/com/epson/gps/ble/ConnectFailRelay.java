/*
 * Forwards failures unchanged to the owning engine's errorListener as it stands when the error
 * arrives.
 */
package com.epson.gps.ble;

final class ConnectFailRelay implements ErrorListener {
    final PeripheralController owner;

    ConnectFailRelay(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.errorListener.onError(errorCode);
    }
}
