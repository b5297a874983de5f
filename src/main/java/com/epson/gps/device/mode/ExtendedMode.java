/*
 * Encodes and decodes the one-byte mode for packet 0x2912, which allows four states written as
 * 0x00, 0x01, 0x02 and 0x04. setMode is not overridden, so the base setter stores any value
 * unchecked, and toBytes looks it up in ExtendedSwitchMap at index mode minus one, returning null
 * for INVALID.
 */
package com.epson.gps.device.mode;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class ExtendedMode extends ModeSetting {

    public ExtendedMode() {
        super(0x2912);
    }

    @Override
    public final byte[] toBytes() {
        data = new byte[1];
        Arrays.fill(data, (byte) -1);

        // Round trip example: parsing 0x04 sets VALUE_4, whose map entry 4 selects the branch that
        // writes 0x04 back.
        switch (ExtendedSwitchMap.MODE[mode - 1]) {
        case 1:
            System
                    .arraycopy(ByteCodec.toLittleEndianBytes(0x00, 1), 0, data, 0,
                            1);
            break;
        case 2:
            System
                    .arraycopy(ByteCodec.toLittleEndianBytes(0x01, 1), 0, data, 0,
                            1);
            break;
        case 3:
            System
                    .arraycopy(ByteCodec.toLittleEndianBytes(0x02, 1), 0, data, 0,
                            1);
            break;
        case 4:
            System
                    .arraycopy(ByteCodec.toLittleEndianBytes(0x04, 1), 0, data, 0,
                            1);
            break;
        default:
            return null;
        }

        return data;
    }

    @Override
    public final ModeSetting parse(final byte[] raw) {
        data = raw;

        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 0, 1)) {
        case 0x00:
            setMode(ModeOption.VALUE_0);
            break;
        case 0x01:
            setMode(ModeOption.VALUE_1);
            break;
        case 0x02:
            setMode(ModeOption.VALUE_2);
            break;
        case 0x04:
            setMode(ModeOption.VALUE_4);
            break;
        // Byte 0x03 and anything above 0x04 land here and become INVALID.
        default:
            setMode(ModeOption.INVALID);
            break;
        }

        return this;
    }
}
