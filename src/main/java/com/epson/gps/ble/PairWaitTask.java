/*
 * Polls once a second after a connect until pairing can proceed, and does nothing once connected
 * is false, which StartTask sets. On API 22 and above it reschedules itself while the address is
 * not found. Once the address is found, it waits through pairWaitCount increments until the count
 * reaches 6, then starts the engine scan without rescheduling. Below API 22 it starts the scan and
 * reschedules on every run.
 */
package com.epson.gps.ble;

import android.os.Build;

import com.epson.gps.a.ble.BleScanner;

import java.util.TimerTask;

public final class PairWaitTask extends TimerTask {
    final BleController owner;

    public PairWaitTask(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.connected) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 22) {
                PeripheralInfo bondedPeripheral = BleScanner.findPeripheralByAddress(owner.connectedPeripheral.device.getAddress());
                boolean bonded = bondedPeripheral.device != null;
                if (bonded) {
                    // Counting starts at 0 from ConnectedHandler, so a found address spends six
                    // runs raising the count to 6, and the seventh run scans.
                    boolean limitReached = owner.pairWaitCount == 6;
                    if (limitReached) {
                        owner.bleEngine.startScan(owner.pairDoneTask, owner.pairErrorTask);
                    } else {
                        BleController controller = owner;
                        controller.pairWaitCount = controller.pairWaitCount + 1;
                        StringBuilder message = new StringBuilder(">> >> >> But wait Pair List registration mPairWait=");
                        message.append(owner.pairWaitCount);
                        owner.mainTimer.restart(new PairWaitTask(owner), 1000L);
                    }
                } else {
                    owner.mainTimer.restart(new PairWaitTask(owner), 1000L);
                }
            } else {
                owner.bleEngine.startScan(owner.pairDoneTask, owner.pairErrorTask);
                owner.mainTimer.restart(new PairWaitTask(owner), 1000L);
            }
        }
    }
}
