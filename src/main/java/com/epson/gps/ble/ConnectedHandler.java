/*
 * Runs when a peripheral connects. It cancels the pair timeout, records the device, sets state 1
 * and zeroes pairWaitCount, then starts the engine scan or begins one-second PairWaitTask polling.
 * On API 22 and above it scans at once only if BleScanner finds the address, and otherwise waits;
 * below 22 it does both. A 40-second ConnectionRetryTask is armed last, in every case.
 */
package com.epson.gps.ble;

import android.os.Build;

import com.epson.gps.a.ble.BleScanner;

final class ConnectedHandler implements DeviceListener {
    final BleController owner;

    ConnectedHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onDevice(PeripheralInfo peripheral) {
        owner.pairTimer.cancel();
        owner.connectedPeripheral = peripheral;
        owner.state = 1;
        owner.connected = true;
        owner.pairWaitCount = 0;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 22) {
            PeripheralInfo bondedPeripheral = BleScanner.findPeripheralByAddress(owner.connectedPeripheral.device.getAddress());
            boolean bonded = bondedPeripheral.device != null;
            if (bonded) {
                owner.bleEngine.startScan(owner.pairDoneTask, owner.pairErrorTask);
            } else {
                owner.mainTimer.schedule(new PairWaitTask(owner), 1000L);
            }
        } else {
            owner.bleEngine.startScan(owner.pairDoneTask, owner.pairErrorTask);
            owner.mainTimer.schedule(new PairWaitTask(owner), 1000L);
        }

        owner.pairTimer.schedule(new ConnectionRetryTask(owner), 40000L);
    }
}
