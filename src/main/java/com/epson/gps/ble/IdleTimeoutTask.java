/*
 * Timer task that ends the session. It clears the scanner's error callback before disconnecting,
 * then forgets dataTimer, sets state 0 and runs finishTask.
 */
package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

import java.util.TimerTask;

public final class IdleTimeoutTask extends TimerTask {
    final BleController owner;

    public IdleTimeoutTask(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BleScanner.clearErrorCallback();
        PeripheralController ble = owner.bleEngine;
        BleScanner.disconnect();
        owner.dataTimer.forgetTimer();
        owner.state = 0;
        owner.finishTask.onComplete();
    }
}
