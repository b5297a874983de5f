/*
 * Relays sendData progress to owner.statusCallback; on the completing report it first sets the
 * static ConnectionManager.mode to 65535, before the caller's callback runs.
 */
package com.epson.gps.ble;

import com.epson.gps.connection.ConnectionManager;

final class StatusRelay implements StatusListener {
    @Override
    public final void onStatus(int type, int index, int progress, boolean complete) {
        if (complete) {
            ConnectionManager.mode = 65535;
        }
        this.owner.statusCallback.onStatus(type, index, progress, complete);
    }

    StatusRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
