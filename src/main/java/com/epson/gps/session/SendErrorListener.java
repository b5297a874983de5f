/*
 * Handles a failed write during a transfer. It rewinds the shared chunk index to zero and passes
 * the error code to the session's failCallback. GATT callbacks are left registered.
 */
package com.epson.gps.session;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;

final class SendErrorListener implements ErrorListener {
    final TransferSession session;

    SendErrorListener(TransferSession session) {
        this.session = session;
    }

    @Override
    public final void onError(ErrorCode2 errorcode) {
        new StringBuilder(" errorcode =").append(errorcode);
        TransferSession.packetIndex = 0;
        this.session.failCallback.onError(errorcode);
    }
}
