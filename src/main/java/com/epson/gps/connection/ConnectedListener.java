/*
 * Runs when the peripheral connects during a reconnect attempt. Under its own lock it stops the
 * pending connection timeout and sets the GATT state. It then sends the mode command, with
 * reconnectListener and reconnectErrorListener receiving the outcome, and arms a fresh timeout.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.DeviceListener;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.a.ble.GattManager;

final class ConnectedListener
        implements DeviceListener {

    final ConnectionManager session;

    @Override
    public final void onDevice(PeripheralInfo returnedParam) {

        synchronized (this) {

            session.timeoutTimer.cancel();
            GattManager.setState((byte) 32);
            BleScanner.sendModeCommand(session.reconnectListener, session.reconnectErrorListener);
            // If neither outcome arrives within 10000 ms, TimeoutTask takes over and decides
            // whether to retry.
            session.timeoutTimer.schedule(new TimeoutTask(session), 10000);

        }

    }

    ConnectedListener(ConnectionManager aManager){

        session = aManager;

    }
}
