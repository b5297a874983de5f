/*
 * Timer task scheduled on the owner's pairTimer that tears down the current attempt. It then
 * either starts another attempt with a fresh copy of itself armed for 25000, or reports
 * BLUETOOTH_POWERED_OFF when Bluetooth is disabled and CONNECTION_TIMEOUT otherwise.
 */
package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

import java.util.TimerTask;

public final class ConnectionRetryTask extends TimerTask {
    @Override
    public final void run() {
        this.owner.pairTimer.cancel();

        BleScanner.clearErrorCallback();
        BleScanner.disconnect();
        this.owner.state = 0;

        // 再試行回数が3未満なら再接続する
        if (this.owner.retryCount < 3) {
            // Starting from 0, the runs that find 0, 1 and 2 each reconnect and bump the count,
            // giving three more attempts. The run that finds 3 reports the error.
            this.owner.retryCount = (byte)(this.owner.retryCount + 1);
            this.owner.pairTimer.schedule(new ConnectionRetryTask(this.owner), 25000);
            this.owner.bleEngine.connect(this.owner.connectedPeripheral, this.owner.connectCallback, this.owner.errorCallback);
        } else {
            if (!BleScanner.isBluetoothEnabled()) {
                this.owner.errorListener.onError(ErrorCode2.BLUETOOTH_POWERED_OFF);
                return;
            }

            this.owner.errorListener.onError(ErrorCode2.CONNECTION_TIMEOUT);
        }
    }

    public ConnectionRetryTask(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
