/*
 * Encodes and decodes the one-byte mode for packet 0x2911, which allows two states. setMode,
 * toBytes and parse all look the mode up in CompactSwitchMap at index mode minus one, so mode must
 * stay inside that table, and parse feeds byte 0 back through the validating setMode.
 */
package com.epson.gps.device.mode;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class CompactMode extends ModeSetting {

    public CompactMode() {
        super(0x2911);
    }

    @Override
    public final byte[] toBytes() {
        data = new byte[1];
        Arrays.fill(data, (byte) -1);

        // VALUE_0 writes 0x00 and VALUE_1 writes 0x01; any other mode returns null while data is
        // left as a single 0xFF byte.
        switch (CompactSwitchMap.MODE[mode - 1]) {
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
        default:
            return null;
        }

        return data;
    }

    @Override
    public final boolean setMode(final int mode) {
        final boolean status;

        switch (CompactSwitchMap.MODE[mode - 1]) {
        case 1:
        case 2:
            super.setMode(mode);
            status = true;
            break;
        default:
            // A rejected value replaces the previous mode with INVALID, so a later toBytes returns
            // null.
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
        default:
            setMode(ModeOption.INVALID);
            break;
        }

        return this;
    }
}
