/*
 * Forwards write errors unchanged to the errorListener the owning engine holds when the error
 * arrives.
 */
package com.epson.gps.ble;

final class WriteFailRelay implements ErrorListener {
    final PeripheralController owner;

    WriteFailRelay(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.errorListener.onError(errorCode);
    }
}
