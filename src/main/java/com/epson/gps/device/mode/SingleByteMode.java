/*
 * Encodes and decodes the one-byte mode for packet 0x2910, which accepts three states, bytes 0x00
 * to 0x02. Each value passes through OptionSwitchMap at index mode minus one: setMode keeps only
 * the first three cases, toBytes writes their byte, and parse maps byte 0 back through the
 * validating setMode.
 */
package com.epson.gps.device.mode;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class SingleByteMode extends ModeSetting {

    public SingleByteMode() {
        super(0x2910);
    }

    @Override
    public final byte[] toBytes() {
        data = new byte[1];
        Arrays.fill(data, (byte) -1);

        switch (OptionSwitchMap.MODE[mode - 1]) {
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
        // INVALID and VALUE_4 reach here, so the method returns null while data holds a single
        // 0xFF byte.
        default:
            return null;
        }

        return data;
    }

    @Override
    public final boolean setMode(final int mode) {
        final boolean status;

        switch (OptionSwitchMap.MODE[mode - 1]) {
        case 1:
        case 2:
        case 3:
            super.setMode(mode);
            status = true;
            break;
        default:
            // VALUE_4 maps to case 5 and also lands here, so this class stores INVALID for it and
            // returns false.
            super.setMode(ModeOption.INVALID);
            status = false;
            break;
        }

        return status;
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
        // Example: byte 0x04, which the extended packet accepts, becomes INVALID here.
        default:
            setMode(ModeOption.INVALID);
            break;
        }

        return this;
    }
}
