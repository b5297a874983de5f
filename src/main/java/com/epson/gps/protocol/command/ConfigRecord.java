/*
 * Encodes and decodes a fixed 38-byte settings record, one GpsSettings variant, between the
 * inherited setting fields and a little-endian byte layout. toBytes builds a fresh buffer field by
 * field and turns coded fields into byte codes through the SwitchMaps tables. parse walks the same
 * offsets in the other direction: it stores the buffer and rebuilds the fields, four Command2
 * blocks and one SettingsRecord entry. Range-checked setters guard the numeric fields and store -1
 * for out-of-range values, and parse routes those bytes through the same setters. getValue and
 * setValue present one stored raw number in three forms: raw, shifted by eight bits, or scaled by
 * 412.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link GpsSettings} subclass representing the config record
 */
public final class ConfigRecord extends GpsSettings {
    /**
     * Starts with a 38-byte buffer, the record length that toBytes and parse both use.
     */
    public ConfigRecord() {
        super(10530);
        data = new byte[38];
    }

    @Override
    public final byte[] toBytes() {
        // code holds the byte for each coded field in turn. Each table lookup gives a 1-based case
        // number, and the byte written is that number minus one, so CODE_k is written as k.
        int code = 0;
        // A new buffer is made on every call and prefilled with 0xFF. If a coded field holds a
        // value with no byte code, the method returns null early and data keeps this partly
        // written buffer.
        data = new byte[38];
        Arrays.fill(data, (byte) -1);

        // format minus one indexes modeMap. Mode.INVALID maps to case 3, which falls to default,
        // so a record whose format is INVALID yields null rather than bytes.
        switch (SwitchMaps.modeMap[format - 1]) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            default:
                return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(code, 1), 0,
                data, 0, 1);

        System.arraycopy(ByteCodec.toLittleEndianBytes(interval, 1), 0,
                data, 1, 1);

        switch (SwitchMaps.flagMap[mode - 1]) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            default:
                return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(code, 1), 0,
                data, 2, 1);

        // Six Rate codes are allowed here. For example, precision Rate.CODE_3 looks up 4 and
        // writes byte 3 at offset 3, which parse turns back into Rate.CODE_3.
        switch (SwitchMaps.rateMap[precision - 1]) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = 4;
                break;
            case 6:
                code = 5;
                break;
            default:
                return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(code, 1), 0,
                data, 3, 1);

        System.arraycopy(ByteCodec.toLittleEndianBytes(groupSize, 1), 0,
                data, 4, 1);

        System.arraycopy(ByteCodec.toLittleEndianBytes(headerLength, 1), 0,
                data, 5, 1);

        // The trailer length takes two bytes, offsets 6 and 7, because its accepted range of 10 to
        // 1440 does not fit in one byte.
        System.arraycopy(ByteCodec.toLittleEndianBytes(trailerLength, 2), 0,
                data, 6, 2);

        // The stored raw value fills offsets 8 to 11, not the shifted or scaled view of it.
        System.arraycopy(ByteCodec.toLittleEndianBytes(getValue(SettingKey.RAW), 4), 0,
                data, 8, 4);

        System.arraycopy(ByteCodec.toLittleEndianBytes(count, 1), 0,
                data, 12, 1);

        switch (SwitchMaps.levelMap[kind - 1]) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            default:
                return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(code, 1), 0,
                data, 13, 1);

        System.arraycopy(ByteCodec.toLittleEndianBytes(limit, 1), 0,
                data, 14, 1);

        // Four blocks of four bytes fill offsets 15 to 30. blocks needs at least four elements,
        // and each block's toBytes must return at least four bytes, or get or arraycopy throws.
        for (int i = 0; i < 4; i++) {
            System.arraycopy(blocks.get(i).toBytes(), 0,
                    data, (i * 4) + 15, 4);
        }

        // The loop body runs once and copies three bytes of the first entry to offsets 31 to 33,
        // the same slice that parse reads back.
        for (int i = 0; i <= 0; i++) {
            System.arraycopy(entries.get(0).toBytes(), 0,
                    data, 31, 3);
        }

        switch (SwitchMaps.stateMap[encoding - 1]) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            default:
                return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(code, 1), 0,
                data, 34, 1);

        // checksum uses kindMap, which gives cases 1 to 4 for Kind.CODE_0 to CODE_3. Kind.INVALID
        // gets 5, which returns null.
        switch (SwitchMaps.kindMap[checksum - 1]) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            default:
                return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(code, 1), 0,
                data, 35, 1);

        System.arraycopy(ByteCodec.toLittleEndianBytes(flags, 1), 0,
                data, 36, 1);

        // timeout is coded through sourceMap with the PaperKind constants. It is the last field,
        // at offset 37, so reaching the return means all 38 bytes were written.
        switch (SwitchMaps.sourceMap[timeout - 1]) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            default:
                return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(code, 1), 0,
                data, 37, 1);

        return data;
    }

    @Override
    public final int getValue(int key) {
        // Every view comes from the single raw value. A raw of 256000 reads as 1000 under SHIFTED
        // (256000 >> 8), and 412000 reads as 1000 under SCALED (412000 / 412). Any other key
        // yields 0.
        if (key == SettingKey.SHIFTED) {
            return super.getValue(SettingKey.RAW) >> 8;
        } else {
            return key == SettingKey.SCALED ? super.getValue(SettingKey.RAW) / 412 : key == SettingKey.RAW ? super.getValue(SettingKey.RAW) : 0;
        }
    }

    @Override
    public final boolean setInterval(int rtcUnit) {
        // Accepts 0 to 2. Anything else stores the -1 sentinel and returns false, which is how
        // parse marks an out-of-range byte.
        if (rtcUnit >= 0 && rtcUnit <= 2) {
            super.setInterval(rtcUnit);
            return true;
        } else {
            super.setInterval(-1);
            return false;
        }
    }

    @Override
    public final boolean setGroupSize(int analogUnit) {
        // Same pattern as setInterval, with the range 0 to 4.
        if (analogUnit >= 0 && analogUnit <= 4) {
            super.setGroupSize(analogUnit);
            return true;
        } else {
            super.setGroupSize(-1);
            return false;
        }
    }

    @Override
    public final boolean setHeaderLength(int signalUnit) {
        if (signalUnit >= 0 && signalUnit <= 2) {
            super.setHeaderLength(signalUnit);
            return true;
        } else {
            super.setHeaderLength(-1);
            return false;
        }
    }

    @Override
    public final boolean setTrailerLength(int resolution) {
        // Accepts 10 to 1440. A rejected value stores (short) 65535, which is -1 as a short,
        // matching the -1 sentinel of the other setters.
        if (10 <= resolution && resolution <= 1440) {
            super.setTrailerLength(resolution);
            return true;
        } else {
            super.setTrailerLength((short) 65535);
            return false;
        }
    }

    @Override
    public final boolean setValue(int key, int value) {
        // key minus one indexes keyMap, so a key of 0 or one past the table throws. Keys with no
        // map entry find 0, hit default and return false without storing anything.
        switch (SwitchMaps.keyMap[key - 1]) {
            case 1:
                // SHIFTED values of 100 to 100000 are stored shifted left by eight bits, so 1000
                // becomes 256000. The largest, 100000, becomes 25600000 and still fits an int.
                if (100 <= value && value <= 100000) {
                    return super.setValue(SettingKey.RAW, value << 8);
                }
                // Out-of-range input overwrites the raw value with -1, and the method then returns
                // false.
                super.setValue(SettingKey.RAW, -1);
                break;
            case 2:
                // SCALED values are stored multiplied by 412, so 1000 becomes 412000 and 100000
                // becomes 41200000, still within int range.
                if (100 <= value && value <= 100000) {
                    return super.setValue(SettingKey.RAW, value * 412);
                }
                super.setValue(SettingKey.RAW, -1);
                break;
            case 3:
                // RAW is stored with no range check, and parse uses this path for the four bytes
                // at offset 8.
                return super.setValue(SettingKey.RAW, value);
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean setCount(int count) {
        if (count >= 0 && count <= 2) {
            super.setCount(count);
            return true;
        } else {
            super.setCount(-1);
            return false;
        }
    }

    @Override
    public final boolean setLimit(int rangeIndex) {
        // Accepts indices 0 to 39 and otherwise stores -1.
        if (rangeIndex >= 0 && rangeIndex <= 39) {
            super.setLimit(rangeIndex);
            return true;
        } else {
            super.setLimit(-1);
            return false;
        }
    }

    @Override
    public final boolean setFlags(int settings) {
        // Flags accept 1 to 10. Zero counts as invalid here, unlike the other setters, whose
        // ranges start at 0.
        if (settings <= 0 || settings > 10) {
            super.setFlags(-1);
            return false;
        } else {
            super.setFlags(settings);
            return true;
        }
    }

    @Override
    public final GpsSettings parse(byte[] data) {
        // The given array itself becomes the stored buffer. Offsets up to 37 are read, so data
        // must hold at least 38 bytes laid out the way toBytes writes them.
        this.data = data;
        // A coded byte k maps to CODE_k and any other byte maps to INVALID, the inverse of the
        // lookups in toBytes.
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 0, 1)) {
            case 0:
                format = Mode.CODE_0;
                break;
            case 1:
                format = Mode.CODE_1;
                break;
            default:
                format = Mode.INVALID;
                break;
        }
        // Range-checked fields go through their setters, so an out-of-range byte is stored as -1.
        // The setters' false results are ignored and parsing carries on.
        setInterval((int) ByteCodec.readUnsignedLittleEndian(data, 1, 1));
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 2, 1)) {
            case 0:
                mode = DuplexMode.CODE_0;
                break;
            case 1:
                mode = DuplexMode.CODE_1;
                break;
            default:
                mode = DuplexMode.INVALID;
                break;
        }
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 3, 1)) {
            case 0:
                precision = Rate.CODE_0;
                break;
            case 1:
                precision = Rate.CODE_1;
                break;
            case 2:
                precision = Rate.CODE_2;
                break;
            case 3:
                precision = Rate.CODE_3;
                break;
            case 4:
                precision = Rate.CODE_4;
                break;
            case 5:
                precision = Rate.CODE_5;
                break;
            default:
                precision = Rate.INVALID;
                break;
        }
        setGroupSize((int) ByteCodec.readUnsignedLittleEndian(data, 4, 1));
        setHeaderLength((int) ByteCodec.readUnsignedLittleEndian(data, 5, 1));
        setTrailerLength((int) ByteCodec.readUnsignedLittleEndian(data, 6, 2));
        // The value is stored through the RAW key, so it is kept as read with no range check.
        setValue(SettingKey.RAW, (int) ByteCodec.readUnsignedLittleEndian(data, 8, 4));
        setCount((int) ByteCodec.readUnsignedLittleEndian(data, 12, 1));
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 13, 1)) {
            case 0:
                kind = Level.CODE_0;
                break;
            case 1:
                kind = Level.CODE_1;
                break;
            default:
                kind = Level.INVALID;
                break;
        }
        setLimit((int) ByteCodec.readUnsignedLittleEndian(data, 14, 1));
        List<Command2> localSic = new ArrayList<Command2>();
        for (int i = 0; i < 4; i++) {
            // Each block is built with Command2.create using the inherited size. It is parsed from
            // its own 4-byte copy, taken at offset 15, 19, 23 or 27.
            Command2 command2 = Command2.create(size);
            byte[] entryData = new byte[4];
            System.arraycopy(data, 15 + (i * 4), entryData, 0, 4);
            command2.parse(entryData);
            localSic.add(command2);
        }
        // The new lists replace blocks and entries wholesale, so earlier block and entry objects
        // are dropped rather than updated.
        blocks = localSic;
        List<SettingsRecord> localSc = new ArrayList<SettingsRecord>();
        for (int i = 0; i <= 0; i++) {
            SettingsRecord settingsRecord = SettingsRecord.create(size);
            byte[] data2 = new byte[3];
            // The offset works out to 31 (30 + 0 + 1), which matches where toBytes writes the
            // entry's three bytes.
            System.arraycopy(data, 30 + (0 * 4) + 1, data2, 0, 3);
            settingsRecord.parse(data2);
            localSc.add(settingsRecord);
        }
        entries = localSc;
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 34, 1)) {
            case 0:
                encoding = ColorOption.CODE_0;
                break;
            case 1:
                encoding = ColorOption.CODE_1;
                break;
            default:
                encoding = ColorOption.INVALID;
                break;
        }
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 35, 1)) {
            case 0:
                checksum = Kind.CODE_0;
                break;
            case 1:
                checksum = Kind.CODE_1;
                break;
            case 2:
                checksum = Kind.CODE_2;
                break;
            case 3:
                checksum = Kind.CODE_3;
                break;
            default:
                checksum = Kind.INVALID;
                break;
        }
        setFlags((int) ByteCodec.readUnsignedLittleEndian(data, 36, 1));
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, 37, 1)) {
            case 0:
                timeout = PaperKind.CODE_0;
                break;
            case 1:
                timeout = PaperKind.CODE_1;
                break;
            case 2:
                timeout = PaperKind.CODE_2;
                break;
            case 3:
                timeout = PaperKind.CODE_3;
                break;
            default:
                timeout = PaperKind.INVALID;
                break;
        }
        // Returns this same record, now holding the parsed state, instead of a new object.
        return this;
    }

    /**
     * Every has* override returns true, marking each optional setting as present in this record
     * type. toBytes and parse handle all of them.
     */
    @Override
    public final boolean hasFormat() {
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
}
