/*
 * Finishes a transfer once the final reply has been acknowledged. It unregisters every GATT
 * callback and zeroes all three shared counters. It then reports completion to the session's
 * statusListener.
 */
package com.epson.gps.session;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.a.ble.GattManager;
import com.epson.gps.session.packet.data.ProtocolState;

final class WriteListener implements CompletionListener {
    final TransferSession session;

    WriteListener(TransferSession session) {
        this.session = session;
    }

    @Override
    public final void onComplete() {
        GattManager.clearErrorCallback();
        GattManager.setDataCallback(null);
        GattManager.setErrorCallback(null);
        GattManager.setAckCallback(null);
        TransferSession.packetIndex = 0;
        TransferSession.maxPacketIndex = 0;
        TransferSession.sequence = 0;
        // Unlike the progress updates, this reports the full size from ProtocolState with the done
        // flag set to true.
        this.session.statusListener.onStatus((int)ProtocolState.getDataClassId(), (int)ProtocolState.getIndex(), (int)ProtocolState.getSize(), true);
    }
}
