/*
 * Error listener that ReconnectListener passes to connect(), which hands it to the toggle command.
 * Below three attempts, it drops the error callback, disconnects, counts the attempt and schedules
 * a RetryTask in five seconds. At the limit, it stops the watchdog, resets a mode 5 transfer,
 * zeroes reconnectCount and reports DISCONNECT_PERIPHERAL.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.session.TransferSession;
import com.epson.gps.a.ble.BleScanner;

final class ReadyErrorListener
        implements ErrorListener {

    final ConnectionManager session;

    @Override
    public final void onError(ErrorCode2 returnedError) {

        session.timeoutTimer.cancel();

        if (ConnectionManager.reconnectCount < 3) {

            BleScanner.clearErrorCallback();
            BleScanner.disconnect();
            ConnectionManager.reconnectCount = (byte) (ConnectionManager.reconnectCount + 1);

            session.reconnectTimer.schedule(new RetryTask(session), 5000);

            return;
        }

        session.disconnectTimer.cancel();

        BleScanner.clearErrorCallback();

        if (ConnectionManager.mode == 5) {

            TransferSession.reset();

        }
        ConnectionManager.reconnectCount = 0;

        session.errorListener.onError(ErrorCode2.DISCONNECT_PERIPHERAL);

    }

    ReadyErrorListener(ConnectionManager aManager){

        session = aManager;

    }
}
