/*
 * Handles connection errors by retrying. After three scheduled retries it cancels the pair timeout
 * and reports BLUETOOTH_POWERED_OFF or CONNECTION_TIMEOUT, depending on the adapter state.
 * Otherwise it counts the retry and schedules DelayedStartTask on stopTimer, 10 seconds away if
 * Bluetooth is off and 5 seconds otherwise.
 */
package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

final class RetryHandler implements ErrorListener {
    final BleController owner;

    RetryHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        // Counts 0, 1 and 2 each schedule a retry, so the fourth error is the one reported.
        if (owner.retryCount >= 3) {
            owner.pairTimer.cancel();
            boolean btEnabled = BleScanner.isBluetoothEnabled();
            if (!btEnabled) {
                owner.errorListener.onError(ErrorCode2.BLUETOOTH_POWERED_OFF);
            } else {
                owner.errorListener.onError(ErrorCode2.CONNECTION_TIMEOUT);
            }
        } else {
            BleController controller = owner;
            controller.retryCount = (byte) (controller.retryCount + 1);
            boolean btOff = !BleScanner.isBluetoothEnabled();
            if (btOff) {
                owner.stopTimer.schedule(new DelayedStartTask(owner), 10000L);
            } else {
                owner.stopTimer.schedule(new DelayedStartTask(owner), 5000L);
            }
        }
    }
}
