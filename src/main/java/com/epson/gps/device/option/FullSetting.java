/*
 * Encodes and decodes the eight-byte option block for packet 0x2920: bytes 0 to 3 hold four mode
 * flags as 0x00 or 0x01, and bytes 4 to 7 hold four small values. The value setters enforce a
 * range for each field and store -1 on rejection, and parse runs bytes 4 to 7 through them, so an
 * out-of-range byte becomes -1. toBytes returns null as soon as any mode is INVALID or any value
 * is -1, so a parsed block re-encodes only when every field was valid.
 */
package com.epson.gps.device.option;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

public final class FullSetting extends OptionSetting {

    public FullSetting() {
        super(0x2920);
        // Zero-filled placeholder; toBytes replaces it with a fresh array on every call.
        data = new byte[8];
    }

    @Override
    public final byte[] toBytes() {
        data = new byte[8];
        // Every byte starts at 0xFF; if a later check fails the method returns null, but data
        // keeps this partly filled array.
        Arrays.fill(data, (byte) -1);
        
        // Each mode is looked up in OptionMaps at index value minus one: case 1 writes 0x00, case
        // 2 writes 0x01, and INVALID (case 3) aborts with null.
        switch (OptionMaps.PRIMARY[primaryMode - 1]) {
        case 1:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x00, 1), 0, data, 0, 1);
            break;
        case 2:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x01, 1), 0, data, 0, 1);
            break;
        default:
            return null;
        }
        
        switch (OptionMaps.SECONDARY[secondaryMode - 1]) {
        case 1:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x00, 1), 0, data, 1, 1);
            break;
        case 2:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x01, 1), 0, data, 1, 1);
            break;
        default:
            return null;
        }
        
        switch (OptionMaps.TERTIARY[tertiaryMode - 1]) {
        case 1:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x00, 1), 0, data, 2, 1);
            break;
        case 2:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x01, 1), 0, data, 2, 1);
            break;
        default:
            return null;
        }
        
        switch (OptionMaps.QUATERNARY[quaternaryMode - 1]) {
        case 1:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x00, 1), 0, data, 3, 1);
            break;
        case 2:
            System.arraycopy(ByteCodec.toLittleEndianBytes(0x01, 1), 0, data, 3, 1);
            break;
        default:
            return null;
        }
        
        // -1 marks a rejected value; the fields start at 0, so a value never set encodes as 0x00.
        if (firstValue != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(firstValue, 1), 0, data, 4, 1);
        } else {
            return null;
        }
        
        if (secondValue != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(secondValue, 1), 0, data, 5, 1);
        } else {
            return null;
        }
        
        if (thirdValue != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(thirdValue, 1), 0, data, 6, 1);
        } else {
            return null;
        }
        
        if (fourthValue != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(fourthValue, 1), 0, data, 7, 1);
        } else {
            return null;
        }
        
        return data;
    }

    @Override
    public final boolean setFirstValue(final int value) {
        final boolean status;
        
        // Accepts 0 to 4 inclusive; for example, 5 stores -1 and returns false, which later makes
        // toBytes return null.
        if (value >= 0x00 && value <= 0x04) {
            status = super.setFirstValue(value);
        } else {
            super.setFirstValue(-1);
            status = false;
        }
        
        return status;
    }
    
    @Override
    public final boolean setSecondValue(final int value) {
        final boolean status;
        
        if (value >= 0x00 && value <= 0x04) {
            status = super.setSecondValue(value);
        } else {
            super.setSecondValue(-1);
            status = false;
        }
        
        return status;
    }
    
    @Override
    public final boolean setThirdValue(final int value) {
        final boolean status;
        
        // The third value allows only 0 to 2, a narrower range than the first two.
        if (value >= 0x00 && value <= 0x02) {
            super.setThirdValue(value);
            status = true;
        } else {
            super.setThirdValue(-1);
            status = false;
        }
        
        return status;
    }
    
    @Override
    public final boolean setFourthValue(final int value) {
        final boolean status;
        
        // The range is 0x00 to 0x27, that is 0 to 39; a parsed byte of 0x28 becomes -1.
        if (value >= 0x00 && value <= 0x27) {
            super.setFourthValue(value);
            status = true;
        } else {
            super.setFourthValue(-1);
            status = false;
        }
        
        return status;
    }

    @Override
    public final OptionSetting parse(final byte[] raw) {
        // Keeps a reference to raw rather than a copy; offsets 0 through 7 are read, so raw must
        // cover eight bytes.
        data = raw;
        
        // Mode bytes are assigned directly, not through a setter: 0x00 and 0x01 map to the two
        // valid states and any other byte maps to INVALID.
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
        
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 1, 1)) {
        case 0x00:
            secondaryMode = SecondaryMode.VALUE_0;
            break;
        case 0x01:
            secondaryMode = SecondaryMode.VALUE_1;
            break;
        default:
            secondaryMode = SecondaryMode.INVALID;
            break;
        }
        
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
        
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 3, 1)) {
        case 0x00:
            quaternaryMode = QuaternaryMode.VALUE_0;
            break;
        case 0x01:
            quaternaryMode = QuaternaryMode.VALUE_1;
            break;
        default:
            quaternaryMode = QuaternaryMode.INVALID;
            break;
        }
        
        // Values go through the overridden setters, so their range checks apply. Example: 02 04 01
        // 27 in bytes 4 to 7 are all kept, whereas 03 in byte 6 stores -1 for the third value.
        setFirstValue(   (int) ByteCodec.readUnsignedLittleEndian(data, 4, 1));
        setSecondValue(  (int) ByteCodec.readUnsignedLittleEndian(data, 5, 1));
        setThirdValue(   (int) ByteCodec.readUnsignedLittleEndian(data, 6, 1));
        setFourthValue(  (int) ByteCodec.readUnsignedLittleEndian(data, 7, 1));
        
        return this;
    }

    /**
     * All six support flags here return true, unlike the OptionSetting defaults, so every field
     * counts as handled by this packet.
     */
    @Override
    public final boolean supportsFirstValue() {
        return true;
    }

    @Override
    public final boolean supportsSecondValue() {
        return true;
    }

    @Override
    public final boolean supportsThirdValue() {
        return true;
    }
    
    @Override
    public final boolean supportsFourthValue() {
        return true;
    }

    @Override
    public final boolean supportsExtraFirst() {
        return true;
    }

    @Override
    public final boolean supportsExtraSecond() {
        return true;
    }
}
