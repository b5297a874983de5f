/*
 * Forwards errors to the BleController's pendingErrorListener, the same listener
 * DataReceiveListener passes along with each follow-up read.
 */
package com.epson.gps.ble;

final class ErrorForwardListener implements ErrorListener {
    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.pendingErrorListener.onError(errorCode);
    }

    ErrorForwardListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
