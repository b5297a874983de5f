/*
 * Runs on retryHandler's thread when the mode 3 poll watchdog expires. If a retry has already
 * ended the read, it does nothing. While state is 0 and no resend is pending, it asks for packet
 * packetIndex % 32 again and re-arms itself. Otherwise it disconnects and arms the connection
 * timeout.
 */
package com.epson.gps.connection;

import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.a.ble.GattManager;

final class PollRunnable implements Runnable {

    final PollTask task;

    PollRunnable(PollTask aTarget) {

        task = aTarget;

    }

    @Override
    public final void run() {

        synchronized (this) {

            task.session.retryTimer.cancel();

            if (ConnectionManager.retryCount != 0){

                return ;
            }

            // Example: with packetIndex 40 the first stall sends 8. A second stall, with
            // sendPending still 1, disconnects instead.
            if ((task.session.state == 0) && (ConnectionManager.sendPending == 0)) {

                GattManager.sendAckValue((byte) (ConnectionManager.packetIndex % 32));
                ConnectionManager.sendPending = 1;

                task.session.retryTimer.schedule(new PollTask(task.session), 1000);

            } else {

                BleScanner.disconnect();
                task.session.timeoutTimer.schedule(new TimeoutTask(task.session), 10000);

            }

        }
    }
}
