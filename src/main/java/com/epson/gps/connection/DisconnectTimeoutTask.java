/*
 * Watchdog armed for 25 seconds by RetryTask; if it fires, the reconnect sequence is abandoned. It
 * runs directly from the timer rather than being posted to a Handler. It performs the same
 * teardown as DisconnectStateListener and ends with DISCONNECT_PERIPHERAL.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.session.TransferSession;
import com.epson.gps.a.ble.BleScanner;

import java.util.TimerTask;

final class DisconnectTimeoutTask
        extends TimerTask {

    final ConnectionManager session;

    @Override
    public final void run() {

        BleScanner.disconnect();
        session.disconnectTimer.cancel();
        session.timeoutTimer.cancel();

        BleScanner.clearErrorCallback();

        if (ConnectionManager.mode == 5) {

            TransferSession.reset();

        }

        BleScanner.disconnect();

        // Clearing the count gives a later transfer its full three reconnect attempts.
        ConnectionManager.reconnectCount = 0;

        session.errorListener.onError(ErrorCode2.DISCONNECT_PERIPHERAL);

    }

    DisconnectTimeoutTask(ConnectionManager aManager){

        session = aManager;

    }
}
