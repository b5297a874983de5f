/*
 * Sets state to 11, under its own lock, when the operation it is attached to completes;
 * ConnectionManager exposes it publicly as stateElevenListener.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.CompletionListener;

final class StateElevenListener
        implements CompletionListener {

    final ConnectionManager session;

    @Override
    public final void onComplete() {

        synchronized (this) {

            session.state = 11;

        }

    }

    StateElevenListener(ConnectionManager aManager){

        session = aManager;

    }
}
