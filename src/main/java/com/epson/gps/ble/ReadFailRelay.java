/*
 * Relays each read error code unchanged to the errorListener the owning engine holds at that
 * moment.
 */
package com.epson.gps.ble;

final class ReadFailRelay implements ErrorListener {
    final PeripheralController owner;

    ReadFailRelay(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.errorListener.onError(errorCode);
    }
}
