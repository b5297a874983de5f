/*
 * Decodes incoming packets into the shared ConnectionManager fields and turns them into a state
 * code. Until the first good packet, a nonzero byte 7 marks an error response that is mapped to an
 * ErrorCode2. Otherwise the 5-bit sequence number in byte 0 must equal packetIndex modulo 32, or
 * one resend request goes out. In-sequence packets are handled by mode. An ack is sent every 32
 * packets, and the fits helpers turn any overflowing length into state 20.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.a.ble.GattManager;

final class PacketParser implements PacketListener {

    final ConnectionManager session;

    @Override
    public final void onPacketReceived(byte[] aPacket) {

        // Serializes packets on this parser; the timers and listeners that touch the same static
        // fields lock other objects.
        synchronized (this) {

            // Error response from the device
            if ((ConnectionManager.receiveState == 0) && (aPacket[7] != 0)) {

                // Byte 2 equal to 0xF0 marks a command-level rejection, which is reported at once.
                // Any other value is a data-class error, which is only stored in lastError.
                if (aPacket[2] == (byte) 240) {

                    if (aPacket[7] == 3) {

                        session.errorListener.onError(ErrorCode2.COMMAND_ERR_SEQUENCE_ERROR);

                    } else if (aPacket[7] == 4) {

                        session.errorListener.onError(ErrorCode2.COMMAND_ERR_INVALID_PARAMETER);

                    } else {

                        session.errorListener.onError(ErrorCode2.COMMAND_ERR_UNKNOWN_RESPONSE);
                    }

                } else {

                    if (aPacket[7] == 1) {

                        session.lastError = ErrorCode2.DCLS_ERR_INVALID_DCLSID;

                    } else if (aPacket[7] == 2) {

                        session.lastError = ErrorCode2.DCLS_ERR_INVALID_ELEMENTID;

                    } else if (aPacket[7] == 3) {

                        session.lastError = ErrorCode2.DCLS_ERR_INVALID_INDEX;

                    } else if (aPacket[7] == 4) {

                        session.lastError = ErrorCode2.DCLS_ERR_INVALID_FILTER;

                    } else if (aPacket[7] == 5) {

                        session.lastError = ErrorCode2.DCLS_ERR_INVALID_OPERATION;

                    } else if (aPacket[7] == 6) {

                        session.lastError = ErrorCode2.DCLS_ERR_INVALID_OFFSET;

                    } else if (aPacket[7] == 7) {

                        session.lastError = ErrorCode2.DCLS_ERR_INVALID_SIZE;

                    } else {

                        session.lastError = ErrorCode2.BLESDK_UNKNOWN_ERROR;

                    }

                }

                // The error packet is acknowledged, and state 20 tells the poller to read
                // lastError.
                GattManager.sendAck();
                session.state = 20;

            } else {

                // Once retryCount reaches 2, packets are only counted and never parsed.
                if (ConnectionManager.retryCount < 2) {

                    // Sequence number does not match the expected packet: request a resend
                    if (ConnectionManager.packetIndex % 32 != ((aPacket[0] & 0x3E) >> 1)) {

                        // Only the first mismatch sends a request; later ones stay silent until an
                        // in-sequence packet clears sendPending. Example: with packetIndex 35 the
                        // expected sequence is 3. A byte 0 of 0x08 yields (0x08 & 0x3E) >> 1 = 4,
                        // so ack value 3 is sent.
                        if (ConnectionManager.sendPending == 0) {

                            GattManager.sendAckValue((byte) (ConnectionManager.packetIndex % 32));
                            ConnectionManager.sendPending = 1;
                        }

                    } else {

                        // Flag bit 0x40 in byte 0 gets an immediate ack, on top of the ack sent
                        // every 32 packets.
                        if ((aPacket[0] & 0x40) == 0x40) {

                            GattManager.sendAck();

                        }

                        ConnectionManager.sendPending = 0;

                        if (ConnectionManager.mode == 1) {

                            // The first mode 1 packet has a 16-byte header: the total length sits
                            // at bytes 12 to 15, and at most four data bytes follow from byte 16.
                            if (ConnectionManager.packetIndex == 0) {

                                if (aPacket.length < 16) {
                                    rejectSize();
                                    return;
                                }

                                // Total length, little endian
                                ConnectionManager.remaining = ((((aPacket[15] & 0xFF) << 8) + (aPacket[14] & 0xFF) << 8)
                                        + (aPacket[13] & 0xFF) << 8) + (aPacket[12] & 0xFF);

                                // Example: bytes 0x10, 0, 0, 0 give 16. A top byte of 0x80 or more
                                // makes the int negative, and such a length is refused here before
                                // it can size an array.
                                if (ConnectionManager.remaining < 0) {
                                    rejectSize();
                                    return;
                                }

                                ConnectionManager.buffer = new byte[ConnectionManager.remaining];

                                // One int per 16-bit word, so an odd total has no slot for its
                                // last byte; fitsValues guards the word writes.
                                ConnectionManager.values = new int[ConnectionManager.remaining / 2];

                                int size;
                                // Example: a total of 10 copies 4 bytes now and leaves remaining
                                // at 6; a total of 3 copies all 3.
                                if (ConnectionManager.remaining > 4) {

                                    size = 4;

                                } else {

                                    size = ConnectionManager.remaining;

                                }

                                // This chunk must fit both the byte buffer and the word array; for
                                // an odd count, fitsValues also needs the byte that completes the
                                // last pair.
                                if (!fits(aPacket, 16, size, ConnectionManager.bufferPos) || !fitsValues(aPacket, 16, size)) {
                                    rejectSize();
                                    return;
                                }

                                // The loop counters are bytes; fits() keeps start + count below
                                // Byte.MAX_VALUE, so a counter never wraps negative.
                                for (byte j = 16; j < 16 + size; j = (byte) (j + 1)) {

                                    ConnectionManager.buffer[ConnectionManager.bufferPos] = (byte) aPacket[j];
                                    ConnectionManager.bufferPos += 1;
                                }

                                // Each word is little endian: bytes 0x34, 0x12 give 0x1234.
                                for (byte m = 16; m < 16 + size; m = (byte) (m + 2)) {

                                    ConnectionManager.values[ConnectionManager.valueCount] = aPacket[m + 1] & 0xFF;
                                    ConnectionManager.values[ConnectionManager.valueCount] = (ConnectionManager.values[ConnectionManager.valueCount] << 8) + (aPacket[m] & 0xFF);
                                    ConnectionManager.valueCount += 1;

                                }

                                ConnectionManager.remaining = ConnectionManager.remaining - size;

                            } else {

                                // In continuation packets, byte 1 is the payload length and data
                                // starts at byte 2. A length of zero or less passes the checks and
                                // copies nothing.
                                if (!fits(aPacket, 2, aPacket[1], ConnectionManager.bufferPos) || !fitsValues(aPacket, 2, aPacket[1])) {
                                    rejectSize();
                                    return;
                                }

                                for (byte k = 2; k < 2 + aPacket[1]; k = (byte) (k + 1)) {

                                    ConnectionManager.buffer[ConnectionManager.bufferPos] = (byte) aPacket[k];
                                    ConnectionManager.bufferPos += 1;

                                }

                                for (byte k = 2; k < 2 + aPacket[1]; k = (byte) (k + 2)) {

                                    ConnectionManager.values[ConnectionManager.valueCount] = aPacket[k + 1] & 0xFF;
                                    ConnectionManager.values[ConnectionManager.valueCount] = (ConnectionManager.values[ConnectionManager.valueCount] << 8) + (aPacket[k] & 0xFF);
                                    ConnectionManager.valueCount += 1;

                                }

                                ConnectionManager.remaining = ConnectionManager.remaining - aPacket[1];

                            }

                            // State 5 means the whole mode 1 record is in buffer and values.
                            if (ConnectionManager.remaining == 0){

                                session.state = 5;

                            }

                            ConnectionManager.packetIndex += 1;

                        } else if (ConnectionManager.mode == 2) {

                            // Payload size, little endian
                            int size = ((((aPacket[16] & 0xFF) << 8) + (aPacket[15] & 0xFF) << 8)
                                    + (aPacket[14] & 0xFF) << 8) + (aPacket[13] & 0xFF);

                            // Example: bytes 13 to 16 of 0x64, 0, 0, 0 give 100; for command type
                            // 20736, payloadSize becomes 136.
                            switch (ConnectionManager.commandType) {

                                // These command types carry 36 bytes more than the reported size
                                case 20736:
                                case 20738:
                                case 20752:
                                case 20759:

                                    size = size + 36;
                                    break;

                                default:

                                    break;
                            }

                            // Mode 2 finishes on its first in-sequence packet and copies no data.
                            session.state = 1;
                            ConnectionManager.payloadSize = size;
                            ConnectionManager.packetIndex += 1;

                        } else if (ConnectionManager.mode == 3) {

                            // Each in-sequence packet stops the poll watchdog; the end of this
                            // branch re-arms it for one second.
                            session.retryTimer.cancel();
                            // The first mode 3 packet copies nothing. The second starts its data
                            // at byte 3 and carries one byte fewer than byte 1 says. Later packets
                            // start at byte 2 with the full count. Mode 3 never allocates buffer;
                            // it writes at bufferPos + bufferOffset. Example: a byte 1 of 20 in
                            // the second packet copies 19 bytes, from byte 3 to byte 21.
                            if (ConnectionManager.packetIndex != 0) {

                                if (ConnectionManager.packetIndex == 1) {
                                    if (!fits(aPacket, 3, aPacket[1] - 1, ConnectionManager.bufferPos + ConnectionManager.bufferOffset)) {
                                        rejectSize();
                                        return;
                                    }
                                    for (byte k = 3; k < 3 + (aPacket[1] - 1); k = (byte) (k + 1)) {
                                        ConnectionManager.buffer[ConnectionManager.bufferPos + ConnectionManager.bufferOffset] = (byte) aPacket[k];
                                        ConnectionManager.bufferPos += 1;
                                    }
                                    ConnectionManager.remaining -= aPacket[1]-1;
                                } else {

                                    if (!fits(aPacket, 2, aPacket[1], ConnectionManager.bufferPos + ConnectionManager.bufferOffset)) {
                                        rejectSize();
                                        return;
                                    }

                                    for (byte k = 2; k < 2 + aPacket[1]; k = (byte) (k + 1)) {
                                        ConnectionManager.buffer[ConnectionManager.bufferPos + ConnectionManager.bufferOffset] = (byte) aPacket[k];
                                        ConnectionManager.bufferPos += 1;
                                    }
                                    ConnectionManager.remaining -= aPacket[1];

                                }
                            }

                            // A retryCount of 1 ends the read: remaining is forced to 0, and
                            // retryCount becomes 2 so that later packets are only counted.
                            if (ConnectionManager.retryCount == 1) {
                                ConnectionManager.remaining = 0;
                                ConnectionManager.retryCount = 2;
                                GattManager.clearErrorCallback();
                            }

                            // A flagged packet with no retry active finishes the read. Example:
                            // remaining 0 gives state 4; remaining 12 gives state 20 with a size
                            // error.
                            if ((aPacket[0] & 0x40) == 0x40) {
                                if (ConnectionManager.retryCount == 0) {
                                    GattManager.clearErrorCallback();
                                    if (ConnectionManager.remaining == 0) {

                                        session.state = 4;

                                    } else {

                                        session.lastError = ErrorCode2.RECIVE_DATA_SIZE_ERROR;
                                        session.state = 20;

                                    }
                                }
                            }

                            ConnectionManager.packetIndex += 1;

                            // If the next packet does not arrive within 1000 ms, PollTask either
                            // asks for a resend or gives up.
                            session.retryTimer.schedule(new PollTask(session), 1000);

                        } else if (ConnectionManager.mode == 4) {

                            // In the first mode 4 packet, the length sits at bytes 13 to 16 and up
                            // to three data bytes follow from byte 17.
                            if (ConnectionManager.packetIndex == 0) {

                                if (aPacket.length < 17) {
                                    rejectSize();
                                    return;
                                }

                                // Total length, little endian
                                ConnectionManager.remaining = ((((aPacket[16] & 0xFF) << 8) + (aPacket[15] & 0xFF) << 8)
                                        + (aPacket[14] & 0xFF) << 8) + (aPacket[13] & 0xFF);

                                if (ConnectionManager.remaining < 0) {
                                    rejectSize();
                                    return;
                                }

                                ConnectionManager.buffer = new byte[ConnectionManager.remaining];

                                int size;
                                if (ConnectionManager.remaining > 3) {

                                    size = 3;

                                } else {

                                    size = ConnectionManager.remaining;

                                }

                                if (!fits(aPacket, 17, size, ConnectionManager.bufferPos)) {
                                    rejectSize();
                                    return;
                                }

                                byte i;
                                byte k;

                                // i walks the packet from byte 17, while k counts the bytes
                                // copied.
                                for (i = 17, k = 0; k < size; i = (byte) (i + 1), k += 1) {

                                    ConnectionManager.buffer[ConnectionManager.bufferPos] = (byte) aPacket[i];
                                    ConnectionManager.bufferPos += 1;

                                }

                                ConnectionManager.remaining = ConnectionManager.remaining - size;

                            } else {

                                if (!fits(aPacket, 2, aPacket[1], ConnectionManager.bufferPos)) {
                                    rejectSize();
                                    return;
                                }

                                for (byte k = 2; k < 2 + aPacket[1]; k = (byte) (k + 1)) {

                                    ConnectionManager.buffer[ConnectionManager.bufferPos] = (byte) aPacket[k];
                                    ConnectionManager.bufferPos += 1;

                                }
                                ConnectionManager.remaining = ConnectionManager.remaining - aPacket[1];

                            }

                            if (ConnectionManager.remaining == 0) {

                                // State 2 means the mode 4 record is complete.
                                session.state = 2;

                            }

                            ConnectionManager.packetIndex += 1;

                        } else if (ConnectionManager.mode == 0) {

                            // Mode 0 completes with state 6 on any in-sequence packet.
                            session.state = 6;

                        } else if (ConnectionManager.mode != 5) {

                            session.errorListener.onError(ErrorCode2.BLESDK_UNKNOWN_ERROR);

                        }

                        // After the first in-sequence packet, a nonzero byte 7 is no longer
                        // treated as an error response.
                        if (ConnectionManager.receiveState == 0) {

                            ConnectionManager.receiveState = 1;

                        }

                        // Modes 0 and 5 never advance packetIndex, so it stays 0 and every one of
                        // their packets is acked here. In mode 3, a 32-packet boundary with bytes
                        // still owed and no retry active sets state 3.
                        if (ConnectionManager.packetIndex % 32 == 0) {

                            GattManager.sendAck();

                            if ((ConnectionManager.retryCount == 0) && (ConnectionManager.mode == 3)) {

                                if (ConnectionManager.remaining != 0) {

                                    session.state = 3;

                                }
                            }
                        }

                    }
                } else {

                    ConnectionManager.retryCount += 1;

                }

                return;
            }

        }

    }

    /**
     * Marks a size error; every caller returns right away, so no counter moves for the rejected
     * packet.
     */
    private void rejectSize() {
        session.lastError = ErrorCode2.RECIVE_DATA_SIZE_ERROR;
        session.state = 20;
    }

    /**
     * Passes when count bytes from start lie inside the packet and inside buffer at pos, with
     * start + count under 127. A count of zero or less always passes. Example: start 2, count 20
     * and pos 90 need a packet of at least 22 bytes and a buffer of at least 110.
     */
    private static boolean fits(byte[] aPacket, int start, int count, int pos) {
        return count <= 0 || (start + count < Byte.MAX_VALUE && start + count <= aPacket.length
                && ConnectionManager.buffer != null && pos >= 0
                && pos <= ConnectionManager.buffer.length - count);
    }

    /**
     * Checks the word copy. An odd count reads one extra byte, so start + count + 1 must stay
     * inside the packet, and valueCount plus the rounded-up word count must fit values. Example:
     * start 2 and count 5 need 8 packet bytes and 3 free slots.
     */
    private static boolean fitsValues(byte[] aPacket, int start, int count) {
        return count <= 0 || (start + count + (count & 1) <= aPacket.length
                && ConnectionManager.values != null
                && ConnectionManager.valueCount + (count + 1) / 2 <= ConnectionManager.values.length);
    }

    PacketParser(ConnectionManager aManager){

        this.session = aManager;

    }
}
