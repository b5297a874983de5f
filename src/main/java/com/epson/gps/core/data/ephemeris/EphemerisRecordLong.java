/*
 * Decodes the ephemeris layout built with 20759 by reading single bytes and two little-endian
 * fields at fixed offsets into the inherited fields. parse keeps the given array as data, and
 * toBytes hands that same array back unchanged, so edits to decoded fields never reach the bytes.
 * The array needs at least 125 bytes, or a read throws IndexOutOfBoundsException.
 */
package com.epson.gps.core.data.ephemeris;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class EphemerisRecordLong extends EphemerisRecord {

    public EphemerisRecordLong() {
        super(20759);
    }

    @Override
    public final byte[] toBytes() {
        return data;
    }

    @Override
    public final EphemerisRecord parse(byte[] bytes) {
        data = bytes;
        int mask = 0xFF;
        byte b;
        char ch;
        
        b = ByteBuffer.wrap(data, 38, 1).order(ByteOrder.LITTLE_ENDIAN).get();
        // Masking with 0xFF makes the byte unsigned, so 0xC8 gives 200, not -56.
        mode = b & mask;
        
        // unsigned 32-bit little-endian value
        timeOfWeek = ByteBuffer.wrap(data, 44, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        
        b = ByteBuffer.wrap(data, 40, 1).get();
        health = (b & mask);

        b = ByteBuffer.wrap(data, 41, 1).get();
        iodc = (b & mask);
        
        b = ByteBuffer.wrap(data, 42, 1).get();
        iode = (b & mask);

        b = ByteBuffer.wrap(data, 108, 1).get();
        coeff1 = (b & mask);

        b = ByteBuffer.wrap(data, 109, 1).get();
        coeff2 = (b & mask);

        b = ByteBuffer.wrap(data, 110, 1).get();
        coeff3 = (b & mask);

        b = ByteBuffer.wrap(data, 111, 1).get();
        coeff4 = (b & mask);

        b = ByteBuffer.wrap(data, 112, 1).get();
        coeff5 = (b & mask);

        b = ByteBuffer.wrap(data, 113, 1).get();
        coeff6 = (b & mask);

        // signed 16-bit little-endian value
        ch = ByteBuffer.wrap(data, 122, 2).order(ByteOrder.LITTLE_ENDIAN).getChar();
        // Example: bytes FE FF read as 0xFFFE = 65534 with bit 15 set, so offset = 65534 - 65536 =
        // -2.
        offset = (ch & (1 << 15)) == 0 ? ch : ch - (1 << 16);

        b = ByteBuffer.wrap(data, 124, 1).get();
        flags = (b & mask);

        return this;
    }
    
}
