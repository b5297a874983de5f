/*
 * Error listener given to CommandSender by start(); it decides whether a failed transfer is
 * retried. It first stops the poll watchdog and the connection timeout, and does nothing more
 * while retryCount is nonzero. With Bluetooth off it reports BLUETOOTH_POWERED_OFF. Otherwise it
 * leaves the error alone while the watchdog armed by RetryTask is running or when the mode is
 * neither 3 nor 5. Past those checks it retries up to three times before reporting
 * DISCONNECT_PERIPHERAL.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.session.TransferSession;
import com.epson.gps.a.ble.BleScanner;

final class RetryErrorListener
        implements ErrorListener {

    final ConnectionManager session;

    @Override
    public final void onError(ErrorCode2 error) {

        session.retryTimer.cancel();
        session.timeoutTimer.cancel();
        if (ConnectionManager.retryCount !=0) {
            return;
        }

        if (!BleScanner.isBluetoothEnabled()) {

            if (ConnectionManager.mode == 5) {

                TransferSession.reset();
            }
            session.errorListener.onError(ErrorCode2.BLUETOOTH_POWERED_OFF);

        } else {

            if (session.disconnectTimer.isScheduled()){

                return;
            }

            // Only mode 3 reads and mode 5 transfers are retried; errors in other modes end here
            // with no report.
            if ((ConnectionManager.mode != 3) && (ConnectionManager.mode != 5)) {

                return;
            }

            // Example: a count of 2 becomes 3 and schedules one more RetryTask; the next failure
            // reaches the report below.
            if (ConnectionManager.reconnectCount < 3) {

                ConnectionManager.reconnectCount = (byte) (ConnectionManager.reconnectCount + 1);
                session.reconnectTimer.schedule(new RetryTask(session), 5000);
                return;
            }

            if (ConnectionManager.mode == 5) {

                TransferSession.reset();
            }
            session.errorListener.onError(ErrorCode2.DISCONNECT_PERIPHERAL);

        }
    }

    RetryErrorListener(ConnectionManager aManager){

        session = aManager;

    }

}
