/*
 * Encodes and decodes a three-byte settings packet sent under code 10496: byte 0 is a layout type
 * and bytes 1 and 2 are flags. toBytes maps each field to an index and returns null if any lacks
 * one; parse maps each byte back, setting type directly and flags through toFlag and the setters.
 * Flag.a to e use indexes 0 to 4, a wider set than the code 10497 packet.
 */
package com.epson.gps.config;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

/**
 * 要求コード 10496 用の3バイト設定パケット
 */
public final class TripleConfigStd extends TripleConfig {

    public TripleConfigStd() {
        // Passes code 10496 up, the code for which TripleConfig.create returns this class.
        super(10496);
        data = new byte[3];
    }

    @Override
    public final byte[] toBytes() {
        // Fresh 0xFF-filled array on each call; on success every byte is overwritten, so 0xFF
        // bytes remain in data only after a null return.
        data = new byte[3];
        Arrays.fill(data, (byte) 0xFF);

        // 種別は ItemLayoutKind.a / b のみ書き込み可能
        int index0;
        // Example: ItemLayoutKind.b, Flag.a and Flag.e encode as {1, 0, 4}.
        if (type == ItemLayoutKind.a) {
            index0 = 0;
        } else if (type == ItemLayoutKind.b) {
            index0 = 1;
        } else {
            index0 = -1;
        }
        if (index0 != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(index0, 1), 0, data, 0, 1);
        } else {
            return null;
        }
        // Flag.UNKNOWN passes setFirst but has no index here, so it also makes this return null.
        int index1 = toIndex(first);
        if (index1 != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(index1, 1), 0, data, 1, 1);
        } else {
            return null;
        }
        int index2 = toIndex(second);
        if (index2 != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(index2, 1), 0, data, 2, 1);
        } else {
            // The second flag is required as well, unlike the optional trailing sentences of the
            // four-byte packet.
            return null;
        }

        return data;
    }

    /**
     * Accepts Flag.a to e and Flag.UNKNOWN. Any other value stores Flag.UNKNOWN and returns false.
     */
    @Override
    public final boolean setFirst(int value) {
        boolean ok;
        // Accepted values other than Flag.UNKNOWN are exactly those toIndex knows, so a true
        // result means encodable unless the value was Flag.UNKNOWN.
        if (value == Flag.a || value == Flag.b || value == Flag.c
                || value == Flag.d || value == Flag.e || value == Flag.UNKNOWN) {
            super.setFirst(value);
            ok = true;
        } else {
            super.setFirst(Flag.UNKNOWN);
            ok = false;
        }

        return ok;
    }

    @Override
    public final boolean setSecond(int value) {
        // Same rule as setFirst; a rejected value overwrites any earlier valid second flag.
        boolean ok;
        if (value == Flag.a || value == Flag.b || value == Flag.c
                || value == Flag.d || value == Flag.e || value == Flag.UNKNOWN) {
            super.setSecond(value);
            ok = true;
        } else {
            super.setSecond(Flag.UNKNOWN);
            ok = false;
        }

        return ok;
    }

    /**
     * Inverse of toIndex for 0 to 4. Any other byte maps to Flag.UNKNOWN.
     */
    private static final int toFlag(int index) {
        int flag;
        // Bytes 5 to 255 fall to the default, so a 0xFF byte decodes to Flag.UNKNOWN.
        switch (index) {
            case 0: {
                flag = Flag.a;
                break;
            }
            case 1: {
                flag = Flag.b;
                break;
            }
            case 2: {
                flag = Flag.c;
                break;
            }
            case 3: {
                flag = Flag.d;
                break;
            }
            case 4: {
                flag = Flag.e;
                break;
            }
            default: {
                flag = Flag.UNKNOWN;
                break;
            }
        }

        return flag;
    }

    /**
     * Must mirror toFlag case by case; for example Flag.d gives 3 and toFlag(3) gives Flag.d.
     */
    private static final int toIndex(int flag) {
        int index;
        if (flag == Flag.a) {
            index = 0;
        } else if (flag == Flag.b) {
            index = 1;
        } else if (flag == Flag.c) {
            index = 2;
        } else if (flag == Flag.d) {
            index = 3;
        } else if (flag == Flag.e) {
            index = 4;
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * Reads bytes 0 to 2 one byte each. An unknown type byte becomes ItemLayoutKind.UNKNOWN and an
     * unknown flag byte becomes Flag.UNKNOWN, so re-encoding the result returns null.
     */
    @Override
    public final TripleConfig parse(byte[] bytes) {
        int index = (int) ByteCodec.readUnsignedLittleEndian(bytes, 0, 1);
        switch (index) {
            case 0: {
                type = ItemLayoutKind.a;
                break;
            }
            case 1: {
                type = ItemLayoutKind.b;
                break;
            }
            default: {
                type = ItemLayoutKind.UNKNOWN;
                break;
            }
        } // end of switch

        int flag0 = (int) ByteCodec.readUnsignedLittleEndian(bytes, 1, 1);
        // Traced: a byte of 2 gives Flag.c, which setFirst accepts; the boolean result is dropped.
        setFirst(toFlag(flag0));

        int flag1 = (int) ByteCodec.readUnsignedLittleEndian(bytes, 2, 1);
        setSecond(toFlag(flag1));

        // Returns this after overwriting type, first and second in place; data is not updated
        // until toBytes runs.
        return this;
    }

}
