/*
 * Encodes and decodes a three-byte settings packet sent under code 10497: byte 0 is a layout type,
 * bytes 1 and 2 are flags. toBytes needs all three fields to have an index and returns null
 * otherwise, while parse reads each byte, sets type directly and passes flags through toFlag and
 * the setters. Only Flag.a, c and d have wire indexes here, at 0, 2 and 3.
 */
package com.epson.gps.config;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

/**
 * 要求コード 10497 用の3バイト設定パケット
 */
public final class TripleConfigExt extends TripleConfig {

    public TripleConfigExt() {
        // Passes code 10497 up, the code for which TripleConfig.create returns this class.
        super(10497);
        data = new byte[3];
    }

    @Override
    public final byte[] toBytes() {
        // Unlike the four-byte packet, no 0xFF slot survives a successful call: all three bytes
        // must be overwritten or the method returns null.
        data = new byte[3];
        Arrays.fill(data, (byte) 0xFF);

        // 種別は ItemLayoutKind.a / b のみ書き込み可能
        int index0;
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
            return null;
        }

        return data;
    }

    /**
     * Narrower than TripleConfigStd: only Flag.a, c, d and g are accepted. Flag.b or e stores
     * Flag.UNKNOWN and returns false.
     */
    @Override
    public final boolean setFirst(int value) {
        boolean ok;
        // The accepted set is Flag.a, c, d and Flag.UNKNOWN; UNKNOWN returns true even though
        // toIndex has no index for it.
        if (value == Flag.a || value == Flag.c || value == Flag.d || value == Flag.UNKNOWN) {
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
        boolean ok;
        // Same check as setFirst; for example Flag.b stores Flag.UNKNOWN and returns false.
        if (value == Flag.a || value == Flag.c || value == Flag.d || value == Flag.UNKNOWN) {
            super.setSecond(value);
            ok = true;
        } else {
            super.setSecond(Flag.UNKNOWN);
            ok = false;
        }

        return ok;
    }

    /**
     * Index 1 has no flag here, so a byte of 1 decodes to Flag.UNKNOWN rather than Flag.b.
     */
    private static final int toFlag(int index) {
        int flag;
        switch (index) {
            case 0: {
                flag = Flag.a;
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
            default: {
                flag = Flag.UNKNOWN;
                break;
            }
        }

        return flag;
    }

    /**
     * Index 1 is left unused, so Flag.b and Flag.e map to -1 and make toBytes return null.
     */
    private static final int toIndex(int flag) {
        int index;
        if (flag == Flag.a) {
            index = 0;
        } else if (flag == Flag.c) {
            index = 2;
        } else if (flag == Flag.d) {
            index = 3;
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * An unknown type byte gives ItemLayoutKind.UNKNOWN. Unknown flag bytes give Flag.UNKNOWN, which toBytes
     * then rejects.
     */
    @Override
    public final TripleConfig parse(byte[] bytes) {
        int index = (int) ByteCodec.readUnsignedLittleEndian(bytes, 0, 1);
        // Bytes 0 and 1 are the only type indexes; type is assigned directly, not through a
        // setter.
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
        // Traced: a byte of 4 gives Flag.UNKNOWN, which setFirst accepts with true, leaving first
        // unencodable.
        setFirst(toFlag(flag0));

        int flag1 = (int) ByteCodec.readUnsignedLittleEndian(bytes, 2, 1);
        setSecond(toFlag(flag1));

        return this;
    }

}
