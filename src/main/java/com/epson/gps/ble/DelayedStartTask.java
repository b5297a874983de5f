/*
 * Timer task that cancels the owner's stopTimer and then reconnects to connectedPeripheral using
 * the owner's own connect and error callbacks.
 */
package com.epson.gps.ble;

import java.util.TimerTask;

public final class DelayedStartTask extends TimerTask {
    @Override
    public final void run() {
        this.owner.stopTimer.cancel();
        this.owner.bleEngine.connect(this.owner.connectedPeripheral, this.owner.connectCallback, this.owner.errorCallback);
    }

    public DelayedStartTask(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
