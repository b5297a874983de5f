/*
 * Passes each error code unchanged to the engine's errorListener as it stands when the error
 * occurs.
 */
package com.epson.gps.ble;

final class TimeoutFailRelay implements ErrorListener {
    final PeripheralController owner;

    TimeoutFailRelay(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.errorListener.onError(errorCode);
    }
}
