/*
 * Encodes and decodes a 40-byte settings layout. Most fields are one-byte enumerated or numeric
 * values. A two-byte trailer length sits at offsets 6–7 and a four-byte raw value at 8–11. Four
 * four-byte blocks fill 15–30 and one three-byte entry fills 31–33. toBytes rebuilds the buffer
 * from the inherited fields and returns null as soon as an enumerated field has no index. parse
 * reads the same offsets back: numeric bytes go through the range-checking setters, which store -1
 * when out of range, and unknown enumerated bytes become extra constants that toBytes then
 * rejects. getValue and setValue read and write the value in three units, all backed by one raw
 * number.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FullSettings extends GpsSettings{

    public FullSettings()
    {
        super(10532);
        // The 40 bytes match the layout below; toBytes replaces this array on every call, and
        // parse swaps in the caller's array.
        this.data = new byte[40];
    }

    @Override
    public final byte[] toBytes()
    {

        // A fresh 0xFF-filled array is built on each call, so an array handed to parse earlier is
        // never written over; bytes not yet set before an early null return stay 0xFF.
        this.data = new byte[40];
        Arrays.fill(this.data, (byte)0xFF);


        int iFormat = -1;
        switch (this.format)
        {
            case Mode.FIRST: iFormat = 0; break;
            case Mode.SECOND: iFormat = 1; break;
            // Every enumerated field below follows this pattern. The listed constants become 0, 1,
            // 2 and so on. Any other value, including the fallback constant parse gives unknown
            // bytes, makes the whole result null.
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iFormat, 1), 0, this.data, 0, 1);


        // Interval, group size, header length, count, limit and flags are written as plain numbers
        // with no check here; their ranges are enforced only by the setters.
        System.arraycopy(ByteCodec.toLittleEndianBytes(this.interval, 1), 0, this.data, 1, 1);


        int iMode1 = -1;
        switch (this.mode)
        {
            case DuplexMode.FIRST: iMode1 = 0; break;
            case DuplexMode.SECOND: iMode1 = 1; break;
            default: return null;
        }
        byte[] bs = ByteCodec.toLittleEndianBytes(iMode1, 1);
        System.arraycopy(bs, 0, this.data, 2, 1);


        int iPrecision = -1;
        switch (this.precision)
        {
            case Rate.FIRST: iPrecision = 0; break;
            case Rate.SECOND: iPrecision = 1; break;
            case Rate.THIRD: iPrecision = 2; break;
            case Rate.FOURTH: iPrecision = 3; break;
            case Rate.FIFTH: iPrecision = 4; break;
            case Rate.SIXTH: iPrecision = 5; break;
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iPrecision, 1), 0, this.data, 3, 1);


        System.arraycopy(ByteCodec.toLittleEndianBytes(this.groupSize, 1), 0, this.data, 4, 1);


        System.arraycopy(ByteCodec.toLittleEndianBytes(this.headerLength, 1), 0, this.data, 5, 1);


        // Two little-endian bytes, so a trailer length of 1440 (0x05A0) is written as 0xA0 then
        // 0x05.
        System.arraycopy(ByteCodec.toLittleEndianBytes(this.trailerLength, 2), 0, this.data, 6, 2);


        // Reading through the RAW key puts the unscaled number in bytes 8–11. For example, a
        // SCALED setting of 100 was stored as 41200, and that is the number written here.
        bs = ByteCodec.toLittleEndianBytes(this.getValue(SettingKey.RAW), 4);
        System.arraycopy(bs, 0, this.data, 8, 4);


        System.arraycopy(ByteCodec.toLittleEndianBytes(this.count, 1), 0, this.data, 12, 1);


        int iKind1 = -1;
        switch (this.kind)
        {
            case Level.FIRST: iKind1 = 0; break;
            case Level.SECOND: iKind1 = 1; break;
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iKind1, 1), 0, this.data, 13, 1);


        System.arraycopy(ByteCodec.toLittleEndianBytes(this.limit, 1), 0, this.data, 14, 1);


        int offset = 15;
        // The first four elements of blocks fill offsets 15, 19, 23 and 27. The list needs at
        // least four elements, and each element's toBytes must give at least four bytes, or the
        // get or the copy throws.
        for (int i = 0; i < 4; ++i, offset += 4)
        {
            bs = this.blocks.get(i).toBytes();
            System.arraycopy(bs, 0, this.data, offset, 4);
        }


        // Only the first element of entries is written, always at offset 31 for three bytes, the
        // same length a BasicRecord encodes to.
        for (int i = 0; i < 1; ++i)
        {
            bs = this.entries.get(i).toBytes();
            System.arraycopy(bs, 0, this.data, 31, 3);
        }


        int iEncoding = -1;
        switch (this.encoding)
        {
            case ColorOption.FIRST: iEncoding = 0; break;
            case ColorOption.SECOND: iEncoding = 1; break;
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iEncoding, 1), 0, this.data, 34, 1);


        int iChecksum = -1;
        switch (this.checksum)
        {
            case Kind.FIRST: iChecksum = 0; break;
            case Kind.SECOND: iChecksum = 1; break;
            case Kind.THIRD: iChecksum = 2; break;
            case Kind.FOURTH: iChecksum = 3; break;
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iChecksum, 1), 0, this.data, 35, 1);


        System.arraycopy(ByteCodec.toLittleEndianBytes(this.flags, 1), 0, this.data, 36, 1);


        int iTimeout = -1;
        switch (this.timeout)
        {
            case PaperKind.FIRST: iTimeout = 0; break;
            case PaperKind.SECOND: iTimeout = 1; break;
            case PaperKind.THIRD: iTimeout = 2; break;
            case PaperKind.FOURTH: iTimeout = 3; break;
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iTimeout, 1), 0, this.data, 37, 1);


        int iPriority = -1;
        switch (this.priority)
        {
            case AlarmMode.FIRST: iPriority = 0; break;
            case AlarmMode.SECOND: iPriority = 1; break;
            case AlarmMode.THIRD: iPriority = 2; break;
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iPriority, 1), 0, this.data, 38, 1);


        int iRate = -1;
        switch (this.rate)
        {
            case NotificationMode.FIRST: iRate = 0; break;
            case NotificationMode.SECOND: iRate = 1; break;
            case NotificationMode.THIRD: iRate = 2; break;
            default: return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(iRate, 1), 0, this.data, 39, 1);

        return this.data;
    }

    // Converts the stored raw value into the unit of the requested key.
    @Override
    public final int getValue(int scaling)
    {
        int value = 0;
        // Example with a raw value of 41200: SCALED gives 41200 / 412 = 100 by integer division,
        // HIGH_BYTE gives 41200 >> 8 = 160, RAW gives 41200, and any other key falls through to 0.
        if (scaling == SettingKey.HIGH_BYTE) {
            return super.getValue(SettingKey.RAW) >> 8; }
        if (scaling == SettingKey.SCALED) {
            return super.getValue(SettingKey.RAW) / 412; }
        if (scaling == SettingKey.RAW) {
            return super.getValue(SettingKey.RAW); }

        return value;
    }

    /**
     * @param interval Must be between 0 and 2; otherwise -1 is stored.
     */
    @Override
    public final boolean setInterval(int interval)
    {
        // parse ignores this boolean, so an out-of-range byte leaves -1 in the field, and toBytes
        // later passes that -1 to the encoder unchanged. The other range setters below behave the
        // same way.
        boolean retval = false;
        if ((interval >= 0) && (interval <= 2))
        {
            super.setInterval(interval);
            retval = true;
        }
        else
        {
            super.setInterval(-1);
            retval = false;
        }
        return retval;
    }

    /**
     * @param groupSize Must be between 0 and 4; otherwise -1 is stored.
     */
    @Override
    public final boolean setGroupSize(int groupSize)
    {
        boolean retval = false;
        if ((groupSize >= 0) && (groupSize <= 4))
        {
            super.setGroupSize(groupSize);
            retval = true;
        }
        else
        {
            super.setGroupSize(-1);
            retval = false;
        }
        return retval;
    }

    /**
     * @param headerLength Must be between 0 and 2; otherwise -1 is stored.
     */
    @Override
    public final boolean setHeaderLength(int headerLength)
    {
        boolean retval = false;
        if ((headerLength >= 0) && (headerLength <= 2))
        {
            super.setHeaderLength(headerLength);
            retval = true;
        }
        else
        {
            super.setHeaderLength(-1);
            retval = false;
        }
        return retval;
    }

    /**
     * @param trailerLength Must be between 10 and 1440; otherwise -1 is stored.
     */
    @Override
    public final boolean setTrailerLength(int trailerLength)
    {
        boolean retval = false;
        // The lower bound here is 10, not 0, so parse turns a stored value of 0 to 9 into -1. The
        // bytes 0x3C 0x00 read as 60 and are kept.
        if ((10 <= trailerLength) && (trailerLength <= 1440))
        {
            super.setTrailerLength(trailerLength);
            retval = true;
        }
        else
        {
            super.setTrailerLength(-1);
            retval = false;
        }
        return retval;
    }

    /**
     * @param value For the scaled keys, must be between 100 and 100*1000; otherwise -1 is stored.
     */
    @Override
    public final boolean setValue(int scaling, int value)
    {
        boolean retval = false;


        // SCALED multiplies by 412 and HIGH_BYTE shifts left by 8 before storing, so getValue can
        // divide or shift back: SCALED 100 stores 41200 and HIGH_BYTE 100 stores 25600. The range
        // check caps the products at 41,200,000 and 25,600,000, within int. RAW stores any value
        // unchecked, and an unknown key stores nothing and returns false.
        switch (scaling)
        {
            case SettingKey.RAW:
                retval = super.setValue(SettingKey.RAW, value);
                break;

            case SettingKey.SCALED:
                if ((100 <= value) && (value <= 100*1000))
                {
                    retval = super.setValue(SettingKey.RAW, 412 * value);
                }
                else
                {
                    super.setValue(SettingKey.RAW, -1);
                    retval = false;
                }
                break;

            case SettingKey.HIGH_BYTE:
                if ((100 <= value) && (value <= 100*1000))
                {
                    retval = super.setValue(SettingKey.RAW, value << 8);
                }
                else
                {
                    super.setValue(SettingKey.RAW, -1);
                    retval = false;
                }
                break;
        }

        return retval;
    }

    /**
     * @param count Must be between 0 and 2; otherwise -1 is stored.
     */
    @Override
    public final boolean setCount(int count)
    {
        boolean retval = false;
        if ((count >= 0) && (count <= 2))
        {
            super.setCount(count);
            retval = true;
        }
        else
        {
            super.setCount(-1);
            retval = false;
        }
        return retval;
    }

    /**
     * @param limit Must be between 0 and 39; otherwise -1 is stored.
     */
    @Override
    public final boolean setLimit(int limit)
    {
        boolean retval = false;
        // A limit byte of 40 or more parses to -1.
        if ((limit >= 0) && (limit <= 39))
        {
            super.setLimit(limit);
            retval = true;
        }
        else
        {
            super.setLimit(-1);
            retval = false;
        }
        return retval;
    }

    /**
     * @param flags Must be between 1 and 10; otherwise -1 is stored.
     */
    @Override
    public final boolean setFlags(int flags)
    {
        boolean retval = false;
        // Zero is rejected here, unlike the other one-byte settings, so a flags byte of 0 parses
        // to -1.
        if ((flags > 0) && (flags <= 10))
        {
            super.setFlags(flags);
            retval = true;
        }
        else
        {
            super.setFlags(-1);
            retval = false;
        }
        return retval;
    }





    @Override
    public final GpsSettings parse(byte[] data)
    {
        // The caller's array itself becomes this.data. Every read below uses fixed offsets up to
        // 39, so the array is expected to hold the full 40-byte layout.
        this.data = data;

        {
            int iFormat = (int) ByteCodec.readUnsignedLittleEndian(data, 0, 1);
            switch (iFormat)
            {
                case 0: this.format = Mode.FIRST; break;
                case 1: this.format = Mode.SECOND; break;
                // Unknown bytes map to a constant toBytes has no case for, so parse followed by
                // toBytes returns null for such input. The same holds for every enumerated field
                // below.
                default: this.format = Mode.THIRD; break;
            }
        }

        {
            int iInterval = (int) ByteCodec.readUnsignedLittleEndian(data, 1, 1);
            // Numeric bytes go through the setters so their range rules apply; an interval byte of
            // 5, for instance, is stored as -1.
            this.setInterval(iInterval);
        }

        {
            int iMode1 = (int) ByteCodec.readUnsignedLittleEndian(data, 2, 1);
            switch (iMode1)
            {
                case 0: this.mode = DuplexMode.FIRST; break;
                case 1: this.mode = DuplexMode.SECOND; break;
                default: this.mode = DuplexMode.THIRD; break;
            }
        }

        {
            int iPrecision = (int) ByteCodec.readUnsignedLittleEndian(data, 3, 1);
            switch (iPrecision)
            {
                case 0: this.precision = Rate.FIRST;    break;
                case 1: this.precision = Rate.SECOND;   break;
                case 2: this.precision = Rate.THIRD;    break;
                case 3: this.precision = Rate.FOURTH;   break;
                case 4: this.precision = Rate.FIFTH;    break;
                case 5: this.precision = Rate.SIXTH;    break;
                default: this.precision = Rate.SEVENTH; break;
            }
        }

        {
            int iGroupSize = (int) ByteCodec.readUnsignedLittleEndian(data, 4, 1);
            this.setGroupSize(iGroupSize);
        }

        {
            int iHeaderLength = (int) ByteCodec.readUnsignedLittleEndian(data, 5, 1);
            this.setHeaderLength(iHeaderLength);
        }

        {
            // Read as two little-endian bytes, matching the encoding in toBytes.
            int iTrailerLength = (int) ByteCodec.readUnsignedLittleEndian(data, 6, 2);
            this.setTrailerLength(iTrailerLength);
        }

        {
            int value = (int) ByteCodec.readUnsignedLittleEndian(data, 8, 4);
            // Stored through the RAW key, which has no range check, so getValue with RAW returns
            // the number unchanged.
            this.setValue(SettingKey.RAW, value);
        }

        {
            int count = (int) ByteCodec.readUnsignedLittleEndian(data, 12, 1);
            this.setCount(count);
        }

        {
            int iKind1 = (int) ByteCodec.readUnsignedLittleEndian(data, 13, 1);
            switch (iKind1)
            {
                case 0: this.kind = Level.FIRST; break;
                case 1: this.kind = Level.SECOND; break;
                default: this.kind = Level.THIRD; break;
            }
        }

        {
            int limit = (int) ByteCodec.readUnsignedLittleEndian(data, 14, 1);
            this.setLimit(limit);
        }

        {
            int offset = 15;
            List<Command2> instances = new ArrayList<Command2>();
            for (int i = 0; i < 4; ++i, offset += 4)
            {
                // Each block is a fresh Command2 from Command2.create for this.size, parsed from
                // its own four-byte copy, so later changes to data do not reach it. The new list
                // replaces blocks entirely.
                Command2 instance = Command2.create(this.size);
                {
                    byte[] b = new byte[4];
                    System.arraycopy(data, offset, b, 0, 4);
                    instance.parse(b);
                    instances.add(instance);
                }
            }
            this.blocks = instances;
        }

        {
            int offset = 31;
            List<SettingsRecord> instances = new ArrayList<SettingsRecord>();
            for (int i = 0; i < 1; ++i, offset += 3)
            {
                // SettingsRecord.create returns a BasicRecord for 10530, a FixedCommand10532 for
                // 10532 and null otherwise, so this.size decides the entry's class and how it
                // reads its three bytes.
                SettingsRecord instance = SettingsRecord.create(this.size);
                {
                    byte[] b = new byte[3];
                    System.arraycopy(data, offset, b, 0, 3);
                    instance.parse(b);
                    instances.add(instance);
                }
            }
            this.entries = instances;
        }

        {
            int iEncoding = (int) ByteCodec.readUnsignedLittleEndian(data, 34, 1);
            switch (iEncoding)
            {
                case 0: this.encoding = ColorOption.FIRST; break;
                case 1: this.encoding = ColorOption.SECOND; break;
                default: this.encoding = ColorOption.THIRD; break;
            }
        }

        {
            int iChecksum = (int) ByteCodec.readUnsignedLittleEndian(data, 35, 1);
            switch (iChecksum)
            {
                case 0: this.checksum = Kind.FIRST; break;
                case 1: this.checksum = Kind.SECOND; break;
                case 2: this.checksum = Kind.THIRD; break;
                case 3: this.checksum = Kind.FOURTH; break;
                default: this.checksum = Kind.FIFTH; break;
            }
        }

        {
            int flags = (int) ByteCodec.readUnsignedLittleEndian(data, 36, 1);
            this.setFlags(flags);
        }

        {
            int iTimeout = (int) ByteCodec.readUnsignedLittleEndian(data, 37, 1);
            switch (iTimeout)
            {
                case 0: this.timeout = PaperKind.FIRST; break;
                case 1: this.timeout = PaperKind.SECOND; break;
                case 2: this.timeout = PaperKind.THIRD; break;
                case 3: this.timeout = PaperKind.FOURTH; break;
                default: this.timeout = PaperKind.FIFTH; break;
            }
        }

        {
            int iPriority = (int) ByteCodec.readUnsignedLittleEndian(data, 38, 1);
            switch (iPriority)
            {
                case 0: this.priority = AlarmMode.FIRST; break;
                case 1: this.priority = AlarmMode.SECOND; break;
                case 2: this.priority = AlarmMode.THIRD; break;
                default: this.priority = AlarmMode.FOURTH; break;
            }
        }

        {
            int iRate = (int) ByteCodec.readUnsignedLittleEndian(data, 39, 1);
            switch (iRate)
            {
                case 0: this.rate = NotificationMode.FIRST; break;
                case 1: this.rate = NotificationMode.SECOND; break;
                case 2: this.rate = NotificationMode.THIRD; break;
                default: this.rate = NotificationMode.FOURTH; break;
            }
        }

        return this;
    }


    // Value inspection methods.
    @Override
    public final boolean hasFormat() {
        // Every has-method in this class returns true, so each field is reported as present.
        return true;
    }
    @Override
    public final boolean hasInterval() {
        return true;
    }
    @Override
    public final boolean hasPrecision() {
        return true;
    }
    @Override
    public final boolean hasGroupSize() {
        return true;
    }
    @Override
    public final boolean hasHeaderLength() {
        return true;
    }
    @Override
    public final boolean hasTrailerLength() {
        return true;
    }
    @Override
    public final boolean hasValue() {
        return true;
    }
    @Override
    public final boolean hasCount() {
        return true;
    }
    @Override
    public final boolean hasKind() {
        return true;
    }
    @Override
    public final boolean hasLimit() {
        return true;
    }
    @Override
    public final boolean hasBlocks() {
        return true;
    }
    @Override
    public final boolean hasEntries() {
        return true;
    }
    @Override
    public final boolean hasEncoding() {
        return true;
    }
    @Override
    public final boolean hasChecksum() {
        return true;
    }
    @Override
    public final boolean hasFlags() {
        return true;
    }
    @Override
    public final boolean hasTimeout() {
        return true;
    }
    @Override
    public final boolean hasPriority() {
        return true;
    }
    @Override
    public final boolean hasRate() {
        return true;
    }
}
