/*
 * Handles the device's reply after the last data chunk. A non-success status in byte 7 is mapped
 * to an ErrorCode2. The handler then acknowledges, unregisters every GATT callback, zeroes the
 * shared counters and reports through the session's errorCallback. Otherwise it checks the
 * packet's sequence number against the expected one. A match advances the counter, and on the
 * final packet it hands the acknowledgement completion to the session's WriteListener. A mismatch
 * sends the expected sequence number back.
 */
package com.epson.gps.session;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.a.ble.GattManager;
import com.epson.gps.connection.PacketListener;

final class ResponseListener implements PacketListener {
    final TransferSession session;

    ResponseListener(TransferSession session) {
        this.session = session;
    }

    @Override
    public final void onPacketReceived(byte[] data) {
        // Byte 7 holds the status, and only 0 and -86 count as success. Packets shorter than 8
        // bytes throw ArrayIndexOutOfBoundsException here.
        final int dataL = data[7];
        if (dataL != 0 && data[7] != -86) {
            ErrorCode2 errorCode;
            // A value of 240 in byte 2, masked to unsigned, selects command-level errors, where
            // status 3 means a sequence error. Any other byte 2 selects data-class errors, with
            // statuses 1 to 7.
            if ((data[2] & 0xFF) == 240) {
                new StringBuilder("    ---- Write NG getData[2] = ").append(data[2]);
                new StringBuilder("    ---- + NG getData[7] = ").append(data[7]);
                GattManager.sendAck();
                if (data[7] == 3) {
                    errorCode = ErrorCode2.COMMAND_ERR_SEQUENCE_ERROR;
                }
                else {
                    errorCode = ErrorCode2.COMMAND_ERR_UNKNOWN_RESPONSE;
                }
            }
            else {
                new StringBuilder("    ---- Write NG getData[7] = ").append(data[7]);
                if (data[7] == 1) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_DCLSID;
                }
                else if (data[7] == 2) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_ELEMENTID;
                }
                else if (data[7] == 3) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_INDEX;
                }
                else if (data[7] == 4) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_FILTER;
                }
                else if (data[7] == 5) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_OPERATION;
                }
                else if (data[7] == 6) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_OFFSET;
                }
                else if (data[7] == 7) {
                    errorCode = ErrorCode2.DCLS_ERR_INVALID_SIZE;
                }
                else {
                    errorCode = ErrorCode2.BLESDK_UNKNOWN_ERROR;
                }
                GattManager.sendAck();
            }
            // Teardown runs before the callback, so nothing can reach this listener again
            // mid-error. The static counters are reset so that the next transfer starts from chunk
            // 0.
            GattManager.clearErrorCallback();
            GattManager.setDataCallback(null);
            GattManager.setErrorCallback(null);
            GattManager.setAckCallback(null);
            TransferSession.packetIndex = (TransferSession.maxPacketIndex = (TransferSession.sequence = 0));
            this.session.errorCallback.onError(errorCode);
            return;
        }
        // Sequence number is carried in bits 1..5 of the first byte.
        int seq = data[0];
        seq &= 0x3E;
        seq >>= 1;
        // For example, data[0] = 0x4A masks to 0x0A and shifts to 5. If sequence is 5, it becomes
        // 6. Bit 0x40 is also set in 0x4A, so this is treated as the final packet.
        if (TransferSession.sequence == seq) {
            ++TransferSession.sequence;
            if ((data[0] & 0x40) == 0x40) {
                // The writeHandler must be registered before sendAck, so that the
                // acknowledgement's completion reaches WriteListener and finishes the transfer.
                GattManager.setAckCallback(this.session.writeHandler);
                GattManager.sendAck();
            }
        }
        else {
            // On an out-of-order packet the counter is not advanced. The device is sent the
            // sequence number still expected.
            GattManager.sendAckValue((byte)TransferSession.sequence);
        }
    }
}
