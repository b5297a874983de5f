/*
 * Converts an almanac format setting to and from a one-byte payload. parse reads byte 0 into
 * format, and toBytes writes format back as a new one-byte array, so a parsed 0 or 1 round-trips
 * to the same byte.
 */
package com.epson.gps.core.data.almanac;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class AlmanacRecord extends AlmanacBase {

    public AlmanacRecord() {
        super();
        data = new byte[1];
    }

    @Override
    public final byte[] toBytes() {
        data = new byte[1];
        Arrays.fill(data, (byte) 0xFF);
        int idx;
        switch (format) {
        case AlmanacFormat.CODE_0:
            idx = 0;
            break;
        case AlmanacFormat.CODE_1:
            idx = 1;
            break;
        // Any other format, including the INVALID value the base constructor sets, gives null
        // instead of a byte.
        default:
            return null;
        }
        byte[] b = ByteCodec.toLittleEndianBytes(idx, 1);
        System.arraycopy(b, 0, data, 0, 1);
        return data;
    }

    @Override
    public final AlmanacBase parse(byte[] bytes) {
        data = bytes;
        int idx = (int) ByteCodec.readUnsignedLittleEndian(data, 0, 1);
        switch (idx) {
        case 0:
            format = AlmanacFormat.CODE_0;
            break;
        case 1:
            format = AlmanacFormat.CODE_1;
            break;
        // Bytes 2 to 255 all land here, so a later toBytes returns null.
        default:
            format = AlmanacFormat.INVALID;
            break;
        }
        return this;
    }
}
