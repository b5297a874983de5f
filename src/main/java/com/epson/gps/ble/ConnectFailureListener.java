/*
 * Recovers from a BleController connection failure by cancelling both timers, marking the link
 * down, disconnecting the scanner and resetting state to 0. It then either reconnects with a retry
 * task armed on pairTimer or reports DISCONNECT_PERIPHERAL. An execution failure or Bluetooth
 * being off always leads to a reconnect, while any other failure retries only if the peripheral is
 * still seen nearby.
 */
package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

final class ConnectFailureListener implements ErrorListener {

    @Override
    public final void onError(ErrorCode2 error) {
        owner.pairTimer.cancel();
        owner.mainTimer.cancel();
        owner.connected = false;
        BleScanner.disconnect();
        owner.state = 0;

        // Reconnects at once and arms the retry task with a delay of 10000, shorter than the 25000
        // used by the other branches.
        if (error == ErrorCode2.COMMAND_ERR_EXECUTION_FAILURE) {
            owner.bleEngine.connect(owner.connectedPeripheral, owner.connectCallback, owner.errorCallback);
            owner.pairTimer.schedule(new ConnectionRetryTask(owner), 10000);
            return;
        }

        if (!BleScanner.isBluetoothEnabled()) {
            // BLEの電源がOFFになっている
            owner.pairTimer.schedule(new ConnectionRetryTask(owner), 25000);
            owner.bleEngine.connect(owner.connectedPeripheral, owner.connectCallback, owner.errorCallback);
            return;
        }

        PeripheralInfo scannedPeripheral = BleScanner.findPeripheralByAddress(owner.connectedPeripheral.device.getAddress());
        // Setting retryCount to 4 allows this recovery only once. A later failure fails 4 <= 3 and
        // is reported, and ConnectionRetryTask finds 4 < 3 false and reports instead of retrying.
        if ((scannedPeripheral.device != null) && (owner.retryCount <= 3)) {
            // 周辺にまだデバイスが存在する場合は再接続を試みる
            owner.retryCount = 4;
            owner.pairTimer.schedule(new ConnectionRetryTask(owner), 25000);
            owner.bleEngine.connect(owner.connectedPeripheral, owner.connectCallback, owner.errorCallback);
        } else {
            owner.stopTimer.cancel();

            owner.errorListener.onError(ErrorCode2.DISCONNECT_PERIPHERAL);
        }
    }

    ConnectFailureListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
