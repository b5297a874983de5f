/*
 * Installed by readData as the connection's error listener; forwards each code unchanged to
 * owner.errorListener, which readData has just set.
 */
package com.epson.gps.ble;

final class CommandErrorRelay implements ErrorListener {
    @Override
    public final void onError(ErrorCode2 errorCode) {
        this.owner.errorListener.onError(errorCode);
    }

    CommandErrorRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
