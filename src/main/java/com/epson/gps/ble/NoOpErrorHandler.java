/*
 * Error listener whose onError does nothing, so any code passed to it is dropped.
 */
package com.epson.gps.ble;

final class NoOpErrorHandler implements ErrorListener {
    final PeripheralController owner;

    NoOpErrorHandler(PeripheralController o) {
        owner = o;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
    }
}
