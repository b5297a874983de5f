package com.epson.gps.session;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.a.ble.GattManager;
import com.epson.gps.connection.PacketListener;

final class TimeoutListener implements ErrorListener {
    final TransferSession session;

    TimeoutListener(TransferSession session) {
        this.session = session;
    }

    /**
     * Clears all GATT callbacks and resets the packet index and sequence before failCallback;
     * maxPacketIndex is kept, unlike in WriteListener.
     */
    @Override
    public final void onError(ErrorCode2 errorCode) {
        GattManager.clearErrorCallback();
        GattManager.setDataCallback((PacketListener)null);
        GattManager.setErrorCallback((ErrorListener)null);
        GattManager.setAckCallback((CompletionListener)null);
        TransferSession.packetIndex = 0;
        TransferSession.sequence = 0;
        this.session.failCallback.onError(errorCode);
    }
}
