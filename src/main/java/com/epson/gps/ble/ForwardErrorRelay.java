/*
 * Exposed as commandErrorRelay; forwards codes to owner.errorListener, so the receiver is
 * whichever callback that field holds when the error fires.
 */
package com.epson.gps.ble;

final class ForwardErrorRelay implements ErrorListener {
    @Override
    public final void onError(ErrorCode2 errorCode) {
        this.owner.errorListener.onError(errorCode);
    }

    ForwardErrorRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
