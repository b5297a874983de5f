/*
 * Passes each error code unchanged to the engine's current errorListener, which StartTask may have
 * replaced.
 */
package com.epson.gps.ble;

final class ConnectErrorRelay implements ErrorListener {
    final PeripheralController owner;

    ConnectErrorRelay(PeripheralController o) {
        owner = o;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.errorListener.onError(errorCode);
    }
}
