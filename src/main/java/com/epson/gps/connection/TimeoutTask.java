/*
 * Timer task for the 10-second connection timeout; it only posts TimeoutRunnable to
 * timeoutHandler, so the handling runs on that Handler's thread.
 */
package com.epson.gps.connection;

import java.util.TimerTask;

final class TimeoutTask
        extends TimerTask {

    final ConnectionManager session;

    @Override
    public final void run() {

        session.timeoutHandler.post(new TimeoutRunnable(this));

    }

    TimeoutTask(ConnectionManager aManager){

        session = aManager;

    }
}
