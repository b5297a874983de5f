/*
 * Runs when the mode command after a reconnect succeeds. It swaps the connection timeout for a
 * fresh 10-second one around connect(), which stores readyListener and gives readyErrorListener to
 * the toggle command.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.CompletionListener;

final class ReconnectListener
        implements CompletionListener {

    final ConnectionManager session;

    @Override
    public final void onComplete() {

        session.timeoutTimer.cancel();
        session.connect(session.readyListener, session.readyErrorListener);
        session.timeoutTimer.schedule(new TimeoutTask(session), 10000);

    }

    ReconnectListener(ConnectionManager aManager){

        session = aManager;

    }
}
