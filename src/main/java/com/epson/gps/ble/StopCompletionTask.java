/*
 * On a successful stop, cancels dataTimer, disconnects, sets state 0 and runs finishTask;
 * StopFailHandler does the same on failure.
 */
package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

final class StopCompletionTask implements CompletionListener {
    final BleController owner;

    StopCompletionTask(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        owner.dataTimer.cancel();
        PeripheralController ble = owner.bleEngine;
        BleScanner.disconnect();
        owner.state = 0;
        owner.finishTask.onComplete();
    }
}
