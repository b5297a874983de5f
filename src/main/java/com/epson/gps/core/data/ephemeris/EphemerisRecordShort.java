/*
 * Decodes the ephemeris layout built with 20752 and reads exactly the same offsets as the long
 * layout into the inherited fields. parse stores the caller's array as data and decodes nothing
 * else. toBytes returns that array as is, so changing a field does not change the output bytes.
 */
package com.epson.gps.core.data.ephemeris;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class EphemerisRecordShort extends EphemerisRecord {

    public EphemerisRecordShort() {
        super(20752);
    }

    @Override
    public final byte[] toBytes() {
        return data;
    }

    @Override
    public final EphemerisRecord parse(byte[] bytes) {
        data = bytes;

        byte     b;
        char    ch;
        
        b = ByteBuffer.wrap(data, 38, 1).order(ByteOrder.LITTLE_ENDIAN).get();
        mode = (b & 0xFF);

        // unsigned 32-bit little-endian value
        timeOfWeek = ByteBuffer.wrap(data, 44, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        
        
        // Health, IODC and IODE come from bytes 40 to 42; bytes 39 and 43 are not read.
        b = ByteBuffer.wrap(data, 40, 1).get();
        health = (b & 0xFF);

        b = ByteBuffer.wrap(data, 41, 1).get();
        iodc = (b & 0xFF);

        b = ByteBuffer.wrap(data, 42, 1).get();
        iode = (b & 0xFF);

        b = ByteBuffer.wrap(data, 108, 1).get();
        coeff1 = (b & 0xFF);

        b = ByteBuffer.wrap(data, 109, 1).get();
        coeff2 = (b & 0xFF);

        b = ByteBuffer.wrap(data, 110, 1).get();
        coeff3 = (b & 0xFF);

        b = ByteBuffer.wrap(data, 111, 1).get();
        coeff4 = (b & 0xFF);

        b = ByteBuffer.wrap(data, 112, 1).get();
        coeff5 = (b & 0xFF);

        b = ByteBuffer.wrap(data, 113, 1).get();
        coeff6 = (b & 0xFF);

        // signed 16-bit little-endian value
        ch = ByteBuffer.wrap(data, 122, 2).order(ByteOrder.LITTLE_ENDIAN).getChar();
        // Example: bytes 00 80 read as 0x8000 = 32768 with bit 15 set, giving 32768 - 65536 =
        // -32768.
        offset = (ch & (1 << 15)) == 0 ? ch : ch - (1 << 16);

        b = ByteBuffer.wrap(data, 124, 1).get();
        flags = (b & 0xFF);
        
        return this;
    }

}
