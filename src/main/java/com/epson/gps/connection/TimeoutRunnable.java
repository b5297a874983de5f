/*
 * Handles an expired 10-second connection timeout on timeoutHandler's thread. It stops the
 * disconnect watchdog, releases the timeout timer, drops the error callback and disconnects. With
 * Bluetooth off it reports BLUETOOTH_POWERED_OFF. Below three reconnects, it reports the mode 3
 * position to dataListener, counts the attempt and schedules a RetryTask in five seconds.
 * Otherwise it reports DISCONNECT_PERIPHERAL.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.session.TransferSession;
import com.epson.gps.a.ble.BleScanner;

final class TimeoutRunnable
        implements Runnable {

    final TimeoutTask task;

    @Override
    public final void run() {

        task.session.disconnectTimer.cancel();

        task.session.timeoutTimer.forgetTimer();
        BleScanner.clearErrorCallback();
        BleScanner.disconnect();

        if (!BleScanner.isBluetoothEnabled()) {

            if (ConnectionManager.mode == 5) {

                TransferSession.reset();

            }

            task.session.errorListener.onError(ErrorCode2.BLUETOOTH_POWERED_OFF);

            return;
        }

        if (ConnectionManager.reconnectCount < 3) {

            if (ConnectionManager.mode == 3) {

                // The position passed is bufferPos + bufferOffset, the number of bytes written so
                // far in the mode 3 read.
                ConnectionManager.dataListener.onData(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.bufferPos + ConnectionManager.bufferOffset, false);
            }

            ConnectionManager.reconnectCount += 1;

            task.session.reconnectTimer.schedule(new RetryTask(task.session), 5000);

            return;
        }

        if (ConnectionManager.mode == 5) {
            TransferSession.reset();
        }
        task.session.errorListener.onError(ErrorCode2.DISCONNECT_PERIPHERAL);

    }

    TimeoutRunnable(TimeoutTask aTarget){

        task = aTarget;
    }
}
