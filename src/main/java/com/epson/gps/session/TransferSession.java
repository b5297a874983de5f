/*
 * Sends a byte array to the device in 576-byte chunks. setData writes the length as two bytes, and
 * SendStepListener then starts the chunk loop. Each chunk completion arrives in onComplete, which
 * reports progress and sends the next chunk. After the last chunk, ResponseListener,
 * TimeoutListener and WriteListener handle the reply. The chunk index, highest index and sequence
 * number are static, so they are shared by every session and by those listeners. setCallbacks must
 * run before setData, because the listeners dereference all three callbacks.
 */
package com.epson.gps.session;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.ble.StatusListener;
import com.epson.gps.a.ble.GattManager;
import com.epson.gps.connection.PacketListener;
import com.epson.gps.session.packet.data.ProtocolState;
import com.epson.gps.transport.chunk.ChunkSender;
import com.epson.gps.transport.chunk.DataListener;

public final class TransferSession implements DataListener {
    StatusListener statusListener;
    ErrorListener errorCallback;
    ErrorListener failCallback;
    /**
     * packetIndex is the chunk being sent. maxPacketIndex is the furthest chunk reached, and is
     * not cleared by SendErrorListener. sequence is the reply sequence number that
     * ResponseListener expects next.
     */
    static int packetIndex;
    static int maxPacketIndex;
    static int sequence;
    private final CompletionListener sendStepHandler;
    private final ErrorListener errorHandler;
    private final PacketListener responseHandler;
    private final ErrorListener timeoutHandler;
    final CompletionListener writeHandler;
    private byte[] data;
    private int packetCount;
    ChunkSender encoder;

    public TransferSession() {
        this.statusListener = null;
        this.errorCallback = null;
        this.failCallback = null;
        this.sendStepHandler = new SendStepListener(this);
        this.errorHandler = new SendErrorListener(this);
        this.responseHandler = new ResponseListener(this);
        this.timeoutHandler = new TimeoutListener(this);
        this.writeHandler = new WriteListener(this);
        this.data = null;
        TransferSession.packetIndex = 0;
        TransferSession.maxPacketIndex = 0;
        this.encoder = new ChunkSender();
    }

    public final void setData(byte[] data) {
        this.data = data;
        // packetCount is the index of the last chunk, not a count of chunks. For 1300 bytes it is
        // 2, so chunks 0 to 2 are sent.
        this.packetCount = data.length / 576;
        if (data != null) {
            final byte[] cmdData = buildPayload(data.length);
            // Only the length goes out here. The first data chunk follows when this write
            // completes and sendStepHandler runs.
            GattManager.writeCommand(cmdData, this.sendStepHandler, this.errorHandler);
        }
    }

    public final void setCallbacks(StatusListener statusListener, ErrorListener failCallback, ErrorListener errorCallback) {
        this.statusListener = statusListener;
        this.failCallback = failCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onComplete() {
        ++TransferSession.packetIndex;
        // maxPacketIndex only grows. If packetIndex is rewound after a send error, the progress
        // already reported does not go backwards.
        if (TransferSession.maxPacketIndex < TransferSession.packetIndex) {
            ++TransferSession.maxPacketIndex;
        }
        // Passing packetCount means every chunk has been written. The session then stops sending
        // and listens for the device's reply, with timeoutHandler catching errors.
        if (TransferSession.packetIndex > this.packetCount) {
            this.data = null;
            TransferSession.sequence = 0;
            GattManager.setDataCallback(this.responseHandler);
            GattManager.setErrorCallback(this.timeoutHandler);
            GattManager.setAckCallback(null);
            return;
        }
        int progress;
        // Progress is the furthest chunk times 576, capped at the total size. For a size of 1300,
        // it reports 576, then 1152. The final step would be 1728, but it is reached only after
        // the branch above has returned.
        if (TransferSession.maxPacketIndex * 576 > (int)ProtocolState.getSize()) {
            progress = (int)ProtocolState.getSize();
        }
        else {
            progress = TransferSession.maxPacketIndex * 576;
        }
        int dataClassId = (int)ProtocolState.getDataClassId();
        int index = (int)ProtocolState.getIndex();
        this.statusListener.onStatus(dataClassId, index, progress, false);
        this.sendPacket();
    }

    private int packetSize() {
        // Every chunk is 576 bytes except the last, which carries the remainder: 1300 % 576 = 148.
        // When the length is a multiple of 576, such as 1152, the last chunk is 0 bytes long and
        // is sent empty with eof set.
        if (this.packetCount != TransferSession.packetIndex) {
            return 576;
        }
        return this.data.length % 576;
    }

    final void sendPacket() {
        int length = this.packetSize();
        final byte[] array = new byte[length];
        int count;
        if (length < 576) {
            // For a short chunk, the bytes left are counted from the chunk's start offset: 1300 -
            // 2 * 576 = 148. This equals the chunk length.
            count = this.data.length - TransferSession.packetIndex * 576;
        }
        else {
            count = length;
        }
        System.arraycopy(this.data, 576 * TransferSession.packetIndex, array, 0, count);
        // eof is set only for the chunk at index packetCount.
        final boolean eof = this.packetCount == TransferSession.packetIndex;
        this.encoder.send(array, eof, TransferSession.packetIndex, this.errorHandler);
    }

    // Encodes the value as two little-endian bytes.
    @SuppressWarnings("WeakerAccess")
    private static byte[] buildPayload(long data) {
        new StringBuilder(" data = ").append(data).append(" size = 2");
        // Only the low 16 bits survive. A length of 70000 is written as 70000 - 65536 = 4464.
        int n = 0;
        int shift = 0;
        final byte[] array = new byte[2];
        while (n < 2) {
            array[n] = (byte)(data >>> shift & 0xFFL);
            shift += 8;
            ++n;
        }
        return array;
    }

    /**
     * Clears all three shared counters, so the next transfer starts from chunk 0 and sequence 0.
     */
    public static void reset() {
        TransferSession.maxPacketIndex = 0;
        TransferSession.sequence = (TransferSession.packetIndex = 0);
    }
}
