/*
 * Encodes and decodes a four-byte settings packet sent under code 10496: byte 0 carries a type
 * index and bytes 1 to 3 carry sentence indexes. Each setter maps its argument to a wire index and
 * back through a pair of private tables, stores the result and reports whether it was a known
 * value. toBytes uses the index half of each pair to build a fresh array, and parse uses the value
 * half to feed bytes back through the setters. The paired tables must stay inverses, since both
 * the setters and the byte round trip depend on it.
 */
package com.epson.gps.config;

import com.epson.gps.codec.ByteCodec;
import java.util.Arrays;

/**
 * 要求コード 10496 用の4バイト設定パケット
 */
public final class QuadConfigStd extends QuadConfig {

    public QuadConfigStd() {
        // Allocates four zero bytes up front; the implicit call to QuadConfig's constructor
        // supplies code 10496 and the unknown defaults, so toBytes on a fresh instance returns
        // null until type and first hold listed values.
        data = new byte[4];
    }

    /**
     * Byte 0 holds the type and bytes 1 to 3 hold sentences. Returns null only when type or first
     * has no index; second and third stay 0xFF when unset. For example, ItemKind.c, Sentence.a,
     * Sentence.UNKNOWN and Sentence.k give {2, 1, 0xFF, 0}.
     */
    @Override
    public final byte[] toBytes() {
        // A new array is built on every call, so an array returned earlier is not changed by later
        // calls or by setter use.
        data = new byte[4];
        // Pre-filling with 0xFF is what gives unset slots their marker; the writes below only
        // overwrite slots whose value has an index.
        Arrays.fill(data, (byte) 0xFF);

        int index0 = toSubTypeIndex(type);
        if (index0 != -1) {
            // Type indexes run from 0 to 11, so one byte holds them; for example ItemKind.l gives
            // index 11, written as 0x0B.
            System.arraycopy(ByteCodec.toLittleEndianBytes(index0, 1), 0, data, 0, 1);
        } else {
            // An early return leaves data holding the new 0xFF-filled array rather than the
            // previous encoding.
            return null;
        }
        int index1 = toSentenceIndex(first);
        if (index1 != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(index1, 1), 0, data, 1, 1);
        } else {
            // Returning here leaves byte 0 already written in data, but callers receive null.
            return null;
        }
        // 2番目・3番目は無効でも 0xFF のまま送信する
        int index2 = toSentenceIndex(second);
        if (index2 != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(index2, 1), 0, data, 2, 1);
        }
        int index3 = toSentenceIndex(third);
        if (index3 != -1) {
            System.arraycopy(ByteCodec.toLittleEndianBytes(index3, 1), 0, data, 3, 1);
        }

        // Reached only when both type and first have indexes; the returned array is the data field
        // itself.
        return data;
    }

    /**
     * Round-trips the value through its index, so anything outside the table is stored as
     * ItemKind.KIND_UNKNOWN. Passing ItemKind.KIND_UNKNOWN itself also returns false.
     */
    @Override
    public final boolean setType(int value) {
        // Traced: ItemKind.c gives index 2 and back ItemKind.c, so ok is true; an unlisted value
        // gives -1, which falls to toSubType's default.
        int flag = toSubType(toSubTypeIndex(value));
        boolean ok = flag != ItemKind.KIND_UNKNOWN;
        // The field is written even when ok is false, so a rejected call clears a previously valid
        // type.
        super.setType(flag);
        return ok;
    }

    /**
     * Same round trip for sentences. Unknown values, and Sentence.UNKNOWN itself, are stored as
     * Sentence.UNKNOWN and return false.
     */
    @Override
    public final boolean setFirst(int value) {
        // Traced: Sentence.G maps to index 39 and back to Sentence.G; an unlisted id maps to -1
        // and back to Sentence.UNKNOWN.
        int sentence = toSentenceId(toSentenceIndex(value));
        boolean ok = sentence != Sentence.UNKNOWN;
        // As with setType, a rejected value overwrites first with Sentence.UNKNOWN, after which
        // toBytes returns null.
        super.setFirst(sentence);
        return ok;
    }

    /**
     * A false result here does not block encoding, because toBytes tolerates an unknown second
     * sentence and writes 0xFF for it.
     */
    @Override
    public final boolean setSecond(int value) {
        int sentence = toSentenceId(toSentenceIndex(value));
        boolean ok = sentence != Sentence.UNKNOWN;
        super.setSecond(sentence);
        return ok;
    }

    /**
     * Same as setSecond but for byte 3; passing Sentence.UNKNOWN clears the slot, though it
     * returns false.
     */
    @Override
    public final boolean setThird(int value) {
        int sentence = toSentenceId(toSentenceIndex(value));
        boolean ok = sentence != Sentence.UNKNOWN;
        super.setThird(sentence);
        return ok;
    }

    /**
     * Indexes 6, 9 and 10 have no type, so those bytes decode to ItemKind.KIND_UNKNOWN, as does 0xFF. Must
     * stay the inverse of toSubTypeIndex, or setType will reject valid types.
     */
    private static int toSubType(int index) {
        int type;
        // Index 11 maps to ItemKind.l; with the gaps, only nine of the twelve values from 0 to 11
        // have a type.
        switch (index) {
            case 0: {
                type = ItemKind.a;
                break;
            }
            case 1: {
                type = ItemKind.b;
                break;
            }
            case 2: {
                type = ItemKind.c;
                break;
            }
            case 3: {
                type = ItemKind.d;
                break;
            }
            case 4: {
                type = ItemKind.e;
                break;
            }
            case 5: {
                type = ItemKind.f;
                break;
            }
            case 7: {
                type = ItemKind.h;
                break;
            }
            case 8: {
                type = ItemKind.i;
                break;
            }
            case 11: {
                type = ItemKind.l;
                break;
            }
            default: {
                type = ItemKind.KIND_UNKNOWN;
                break;
            }
        }

        return type;
    }

    /**
     * Returns -1 for ItemKind.KIND_UNKNOWN and any type without a wire index. toBytes then returns null.
     */
    private static int toSubTypeIndex(int type) {
        int index;
        if (type == ItemKind.a) {
            index = 0;
        } else if (type == ItemKind.b) {
            index = 1;
        } else if (type == ItemKind.c) {
            index = 2;
        } else if (type == ItemKind.d) {
            index = 3;
        } else if (type == ItemKind.e) {
            index = 4;
        } else if (type == ItemKind.f) {
            index = 5;
        } else if (type == ItemKind.h) {
            index = 7;
        } else if (type == ItemKind.i) {
            index = 8;
        } else if (type == ItemKind.l) {
            index = 11;
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * The gaps at 9 to 12 and 23 decode to Sentence.UNKNOWN, as does 0xFF. Must stay the inverse of
     * toSentenceIndex, because the setters keep only values that survive both maps.
     */
    private static int toSentenceId(int index) {
        int sentence;
        // Thirty-five ids are listed, from index 0 to 39; everything else, including -1 from a
        // failed lookup, falls to the default.
        switch (index) {
            case 0: {
                sentence = Sentence.k;
                break;
            }
            case 1: {
                sentence = Sentence.a;
                break;
            }
            case 2: {
                sentence = Sentence.i;
                break;
            }
            case 3: {
                sentence = Sentence.d;
                break;
            }
            case 4: {
                sentence = Sentence.w;
                break;
            }
            case 5: {
                sentence = Sentence.t;
                break;
            }
            case 6: {
                sentence = Sentence.g;
                break;
            }
            case 7: {
                sentence = Sentence.q;
                break;
            }
            case 8: {
                sentence = Sentence.x;
                break;
            }
            // Numbering resumes at 13 after the gap, so a byte of 9 to 12 in parse input gives
            // Sentence.UNKNOWN.
            case 13: {
                sentence = Sentence.C;
                break;
            }
            case 14: {
                sentence = Sentence.B;
                break;
            }
            case 15: {
                sentence = Sentence.o;
                break;
            }
            case 16: {
                sentence = Sentence.n;
                break;
            }
            case 17: {
                sentence = Sentence.I;
                break;
            }
            case 18: {
                sentence = Sentence.H;
                break;
            }
            case 19: {
                sentence = Sentence.l;
                break;
            }
            case 20: {
                sentence = Sentence.D;
                break;
            }
            case 21: {
                sentence = Sentence.E;
                break;
            }
            case 22: {
                sentence = Sentence.z;
                break;
            }
            // Index 23 is skipped, so Sentence.z at 22 is followed directly by Sentence.b at 24.
            case 24: {
                sentence = Sentence.b;
                break;
            }
            case 25: {
                sentence = Sentence.j;
                break;
            }
            case 26: {
                sentence = Sentence.e;
                break;
            }
            case 27: {
                sentence = Sentence.y;
                break;
            }
            case 28: {
                sentence = Sentence.u;
                break;
            }
            case 29: {
                sentence = Sentence.h;
                break;
            }
            case 30: {
                sentence = Sentence.r;
                break;
            }
            case 31: {
                sentence = Sentence.A;
                break;
            }
            case 32: {
                sentence = Sentence.c;
                break;
            }
            case 33: {
                sentence = Sentence.v;
                break;
            }
            case 34: {
                sentence = Sentence.s;
                break;
            }
            case 35: {
                sentence = Sentence.f;
                break;
            }
            case 36: {
                sentence = Sentence.p;
                break;
            }
            case 37: {
                sentence = Sentence.F;
                break;
            }
            case 38: {
                sentence = Sentence.m;
                break;
            }
            case 39: {
                sentence = Sentence.G;
                break;
            }
            default: {
                sentence = Sentence.UNKNOWN;
                break;
            }
        }

        return sentence;
    }

    /**
     * Returns -1 for Sentence.UNKNOWN and any unlisted id. toBytes treats -1 as unset for second and
     * third but as failure for first.
     */
    private static int toSentenceIndex(int id) {
        // Example: Sentence.C returns 13, which toBytes writes as byte 0x0D and toSentenceId reads
        // back as Sentence.C.
        int index;
        if (id == Sentence.k) {
            index = 0;
        } else if (id == Sentence.a) {
            index = 1;
        } else if (id == Sentence.i) {
            index = 2;
        } else if (id == Sentence.d) {
            index = 3;
        } else if (id == Sentence.w) {
            index = 4;
        } else if (id == Sentence.t) {
            index = 5;
        } else if (id == Sentence.g) {
            index = 6;
        } else if (id == Sentence.q) {
            index = 7;
        } else if (id == Sentence.x) {
            index = 8;
        } else if (id == Sentence.C) {
            index = 13;
        } else if (id == Sentence.B) {
            index = 14;
        } else if (id == Sentence.o) {
            index = 15;
        } else if (id == Sentence.n) {
            index = 16;
        } else if (id == Sentence.I) {
            index = 17;
        } else if (id == Sentence.H) {
            index = 18;
        } else if (id == Sentence.l) {
            index = 19;
        } else if (id == Sentence.D) {
            index = 20;
        } else if (id == Sentence.E) {
            index = 21;
        } else if (id == Sentence.z) {
            index = 22;
        } else if (id == Sentence.b) {
            index = 24;
        } else if (id == Sentence.j) {
            index = 25;
        } else if (id == Sentence.e) {
            index = 26;
        } else if (id == Sentence.y) {
            index = 27;
        } else if (id == Sentence.u) {
            index = 28;
        } else if (id == Sentence.h) {
            index = 29;
        } else if (id == Sentence.r) {
            index = 30;
        } else if (id == Sentence.A) {
            index = 31;
        } else if (id == Sentence.c) {
            index = 32;
        } else if (id == Sentence.v) {
            index = 33;
        } else if (id == Sentence.s) {
            index = 34;
        } else if (id == Sentence.f) {
            index = 35;
        } else if (id == Sentence.p) {
            index = 36;
        } else if (id == Sentence.F) {
            index = 37;
        } else if (id == Sentence.m) {
            index = 38;
        } else if (id == Sentence.G) {
            index = 39;
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * Reads bytes 0 to 3 through the setters, so unknown bytes become ItemKind.KIND_UNKNOWN or Sentence.UNKNOWN and
     * the setters' false results are dropped. A 0xFF second or third byte parses back to
     * Sentence.UNKNOWN, matching what toBytes writes for an unset slot.
     */
    @Override
    public final QuadConfig parse(byte[] bytes) {
        // Each byte is mapped to a value and the setter then maps it to an index and back, so
        // known values survive unchanged; for example byte 0x05 gives ItemKind.f.
        setType(toSubType(((int) ByteCodec.readUnsignedLittleEndian(bytes, 0, 1))));
        // Traced: a first byte of 0x0A (10) gives Sentence.UNKNOWN, setFirst stores it, and a
        // later toBytes returns null.
        setFirst((int) toSentenceId(((int) ByteCodec.readUnsignedLittleEndian(bytes, 1, 1))));
        setSecond((int) toSentenceId(((int) ByteCodec.readUnsignedLittleEndian(bytes, 2, 1))));
        // Unknown second or third bytes such as 23 are not kept; re-encoding writes 0xFF in their
        // place.
        setThird((int) toSentenceId(((int) ByteCodec.readUnsignedLittleEndian(bytes, 3, 1))));

        // Returns this instance: parse overwrites the fields in place and leaves data untouched
        // until the next toBytes.
        return this;
    }

}
