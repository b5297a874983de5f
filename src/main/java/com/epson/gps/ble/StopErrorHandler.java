/*
 * On any error, ignores the code and runs the controller's current timeoutTask, as
 * PairTimeoutHandler does.
 */
package com.epson.gps.ble;

final class StopErrorHandler implements ErrorListener {
    final BleController owner;

    StopErrorHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.timeoutTask.onComplete();
    }
}
