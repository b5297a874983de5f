/*
 * Handles an error raised while waiting for the device's reply after the last chunk. It
 * unregisters every GATT callback, resets the chunk index and sequence counters, and reports the
 * code through the failCallback.
 */
package com.epson.gps.session;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.a.ble.GattManager;

final class TimeoutListener implements ErrorListener {
    final TransferSession session;

    TimeoutListener(TransferSession session) {
        this.session = session;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        GattManager.clearErrorCallback();
        GattManager.setDataCallback(null);
        GattManager.setErrorCallback(null);
        GattManager.setAckCallback(null);
        TransferSession.packetIndex = 0;
        TransferSession.sequence = 0;
        this.session.failCallback.onError(errorCode);
    }
}
