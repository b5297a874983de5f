/*
 * On a connection error, stops the manager's timeout timer and retries while the shared static
 * reconnectCount is below 3, scheduling a RetryTask after 5000 ms; errors at counts 0, 1 and 2
 * give three retries. The fourth error cancels the disconnect timer and reports
 * DISCONNECT_PERIPHERAL to the manager's listener.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.session.TransferSession;
import com.epson.gps.a.ble.BleScanner;

final class DisconnectErrorListener implements ErrorListener {
    final ConnectionManager session;

    DisconnectErrorListener(ConnectionManager manager) {
        this.session = manager;
    }

    @Override
    public final void onError(ErrorCode2 error) {
        this.session.timeoutTimer.cancel();
        if(ConnectionManager.reconnectCount < 3) {
            BleScanner.clearErrorCallback();
            ++ConnectionManager.reconnectCount;
            this.session.reconnectTimer.schedule(new RetryTask(this.session), 5000L);
        } else {
            this.session.disconnectTimer.cancel();
            BleScanner.clearErrorCallback();
            if(ConnectionManager.mode == 5) {
                TransferSession.reset();
            }

            // Zeroing the count before reporting gives a later connection its three retries again.
            ConnectionManager.reconnectCount = 0;
            this.session.errorListener.onError(ErrorCode2.DISCONNECT_PERIPHERAL);
        }

    }
}
