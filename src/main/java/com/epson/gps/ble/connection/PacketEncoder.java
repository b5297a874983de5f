/*
 * Base for packet builders. allocate sizes a byte buffer for a body plus a five-byte id and size
 * prefix, and putLong and putBytes write into it at absolute offsets, returning false on failure
 * instead of throwing.
 */
package com.epson.gps.ble.connection;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

public abstract class PacketEncoder {
    protected ByteBuffer buffer = null;

    public PacketEncoder() {
    }

    /**
     * Must run before any put, since buffer starts null. For example, size 13 gives an 18-byte
     * buffer.
     */
    protected final void allocate(long size) {
        // one byte for the command id, four bytes for the command size
        int idSize = 1;
        int lengthSize = 4;
        int bodySize = (int)size;
        this.buffer = ByteBuffer.allocate(bodySize + idSize + lengthSize);
        new StringBuilder(" bufSize = ").append(this.buffer.array().length);
    }

    /**
     * Writes the low size bytes of value little-endian, so value 0x0102 with size 2 gives 0x02 and
     * then 0x01.
     */
    protected final boolean putLong(long value, int offset, int size) {
        new StringBuilder(" data = ").append(value).append(" size = ").append(size);
        byte[] bytes = new byte[size];
        int shift = 0;

        for(int i = 0; i < size; ++i) {
            bytes[i] = (byte)((int)((value >>> shift & 255L) >> 0));
            shift += 8;
        }

        return this.putBytes(bytes, offset, size);
    }

    /**
     * Absolute puts leave the buffer position unchanged. A failing write keeps the bytes already
     * written and returns false.
     */
    protected final boolean putBytes(byte[] bytes, int offset, int size) {
        boolean success = false;

        try {
            for(int i = 0; i < size; ++i) {
                this.buffer.put(i + offset, bytes[i]);
            }

            success = true;
        } catch (ReadOnlyBufferException e) {
            ;
        } catch (IndexOutOfBoundsException e) {
            ;
        } catch (BufferOverflowException e) {
            ;
        }

        this.buffer.array();
        return success;
    }
}
