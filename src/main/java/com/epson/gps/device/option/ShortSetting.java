/*
 * Encodes and decodes the option block for packet 0x2921, using only the primary and tertiary
 * modes at bytes 0 and 2 of an eight-byte array. It keeps the base supports methods, which all
 * return false. The secondary and quaternary modes and the four values are never read or written
 * here.
 */
package com.epson.gps.device.option;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class ShortSetting extends OptionSetting {

    public ShortSetting() {
        super(0x2921);
        data = new byte[8];
    }

    @Override
    public final byte[] toBytes() {
        data = new byte[8];
        // Unused bytes stay 0xFF; for example, primary VALUE_1 and tertiary VALUE_0 encode as 01
        // FF 00 FF FF FF FF FF.
        Arrays.fill(data, (byte) -1);

        switch (ShortSwitchMaps.PRIMARY[primaryMode - 1]) {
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

        // Byte 1 is skipped, and the tertiary mode goes at offset 2, where parse reads it.
        switch (ShortSwitchMaps.TERTIARY[tertiaryMode - 1]) {
        case 1:
            System
                    .arraycopy(ByteCodec.toLittleEndianBytes(0x00, 1), 0, data, 2,
                            1);
            break;
        case 2:
            System
                    .arraycopy(ByteCodec.toLittleEndianBytes(0x01, 1), 0, data, 2,
                            1);
            break;
        default:
            return null;
        }

        return data;
    }

    @Override
    public final OptionSetting parse(final byte[] raw) {
        data = raw;

        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 0, 1)) {
        case 0x00:
            primaryMode = PrimaryMode.VALUE_0;
            break;
        case 0x01:
            primaryMode = PrimaryMode.VALUE_1;
            break;
        default:
            primaryMode = PrimaryMode.INVALID;
            break;
        }

        // Only offsets 0 and 2 are read, so the other six bytes of raw do not affect the fields.
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 2, 1)) {
        case 0x00:
            tertiaryMode = PaceMode.VALUE_0;
            break;
        case 0x01:
            tertiaryMode = PaceMode.VALUE_1;
            break;
        default:
            tertiaryMode = PaceMode.INVALID;
            break;
        }

        return this;
    }
}
