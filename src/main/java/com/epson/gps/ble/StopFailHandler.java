/*
 * Treats a failed stop like a completed one: it cancels dataTimer, disconnects, sets state 0 and
 * runs finishTask, and the error code is discarded.
 */
package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

final class StopFailHandler implements ErrorListener {
    final BleController owner;

    StopFailHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.dataTimer.cancel();
        PeripheralController ble = owner.bleEngine;
        BleScanner.disconnect();
        owner.state = 0;
        owner.finishTask.onComplete();
    }
}
