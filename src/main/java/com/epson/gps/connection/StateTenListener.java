/*
 * Sets state to 10, under its own lock, once the toggle command sent by connect() completes;
 * connect() had set state to 0 just before.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.CompletionListener;

final class StateTenListener
        implements CompletionListener {

    final ConnectionManager session;

    @Override
    public final void onComplete() {
        synchronized (this) {

            session.state = 10;

        }
    }

    StateTenListener(ConnectionManager aManager) {

        session = aManager;
    }

}
