/*
 * Posts PollRunnable to retryHandler, so the poll logic runs on that Handler's thread rather than
 * the timer's.
 */
package com.epson.gps.connection;

import java.util.TimerTask;

public final class PollTask extends TimerTask {

    final ConnectionManager session;

    public PollTask(ConnectionManager aManager) {

        this.session = aManager;

    }

    @Override
    public final void run() {

        session.retryHandler.post(new PollRunnable(this));

    }
}
