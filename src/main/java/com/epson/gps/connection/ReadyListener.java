/*
 * Listener that ReconnectListener hands to connect(), which stores it as callback. When it runs,
 * it replaces the connection timeout with a fresh 10-second one around sending the mode command;
 * the results of that command go to disconnectListener and disconnectErrorListener.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.a.ble.BleScanner;

final class ReadyListener
        implements CompletionListener {

    final ConnectionManager session;

    @Override
    public final void onComplete() {

        session.timeoutTimer.cancel();
        BleScanner.sendModeCommand(session.disconnectListener, session.disconnectErrorListener);
        session.timeoutTimer.schedule(new TimeoutTask(session), 10000);

    }

    ReadyListener(ConnectionManager aManager){

        session = aManager;

    }
}
