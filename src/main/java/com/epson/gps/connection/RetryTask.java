/*
 * One reconnect attempt, run by reconnectTimer five seconds after a failure. It arms a 10-second
 * connection timeout and the 25-second DisconnectTimeoutTask watchdog, and reports mode 3 progress
 * to dataListener. It then connects to the peripheral that GattManager returns; success goes to
 * ConnectedListener and failure to RetryListener.
 */
package com.epson.gps.connection;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.a.ble.GattManager;

import java.util.TimerTask;

final class RetryTask
        extends TimerTask {

    final ConnectionManager session;

    @Override
    public final void run() {

        session.reconnectTimer.cancel();

        session.timeoutTimer.schedule(new TimeoutTask(session), 10000);
        session.disconnectTimer.restart(new DisconnectTimeoutTask(session), 25000);


        if (ConnectionManager.mode == 3) {

            // Example: bufferPos 300 with bufferOffset 1000 reports position 1300.
            ConnectionManager.dataListener.onData(ConnectionManager.commandType, ConnectionManager.commandParam, ConnectionManager.bufferPos + ConnectionManager.bufferOffset, false);

        }

        session.scanParams = GattManager.getPeripheral();
        BleScanner.connect(session.scanParams, session.connectListener, session.retryErrorListener);

    }

    RetryTask(ConnectionManager aManager){

        session = aManager;

    }
}
