package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

final class StopCompletionTask implements CompletionListener {
    final BleController owner;

    private StopCompletionTask(BleController owner) {
        this.owner = owner;
    }

    StopCompletionTask(BleController owner, byte marker) {
        this(owner);
    }

    @Override
    public final void onComplete() {
        // Stop teardown: cancel the data timer, disconnect, go to state 0, then run finishTask,
        // which must be set.
        owner.dataTimer.cancel();
        PeripheralController ble = owner.bleEngine;
        BleScanner.disconnect();
        owner.state = 0;
        owner.finishTask.onComplete();
    }
}
