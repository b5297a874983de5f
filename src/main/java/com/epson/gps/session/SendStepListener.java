/*
 * Runs once the two-byte length write completes. It points the chunk sender's completions back at
 * the session, then sends the first chunk.
 */
package com.epson.gps.session;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.transport.chunk.ChunkSender;

final class SendStepListener implements CompletionListener {
    final TransferSession session;

    SendStepListener(TransferSession session) {
        this.session = session;
    }

    @Override
    public final void onComplete() {
        ChunkSender enc = session.encoder;
        enc.listener = this.session;
        this.session.sendPacket();
    }
}
