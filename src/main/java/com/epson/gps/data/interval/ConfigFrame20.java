/*
 * Holds one 20-byte little-endian configuration record and converts between its fields and bytes.
 * The GpsConfig setters are overridden to range-check input and to convert the primary and
 * secondary values between a caller-chosen unit and the stored raw form. Out-of-range input stores
 * -1, which toBytes treats as not set and answers with null. parse fills the fields from a byte
 * array, and toBytes builds a fresh array from them. ConfigFrame20Maps supplies the tables that
 * turn key and mode constants into switch cases.
 */
package com.epson.gps.data.interval;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.Arrays;

public final class ConfigFrame20
            extends GpsConfig {

    /**
     * Type code passed to the GpsConfig constructor; GpsConfig.create maps this same value back to
     * a new ConfigFrame20.
     */
    public static final int TYPE = 0x7130;

    public ConfigFrame20() {

        super(TYPE);

        // Starts with a zeroed buffer of the record length; toBytes replaces it with a new array
        // on every call.
        data = new byte[20];
    }

    /**
     * All six supports queries in this class return true.
     */
    @Override // GpsConfig
    public boolean supportsLevel() {

        return true;
    }

    @Override // GpsConfig
    public boolean supportsChannel() {

        return true;
    }

    @Override // GpsConfig
    public boolean supportsFlags() {

        return true;
    }

    @Override // GpsConfig
    public boolean supportsOffsets() {

        return true;
    }

    @Override // GpsConfig
    public boolean supportsInterval() {

        return true;
    }

    @Override // GpsConfig
    public boolean supportsSpeed() {

        return true;
    }

    /**
     * Converts the stored raw primary value into the unit the key asks for. SHIFTED undoes the
     * 8-bit left shift applied by setPrimaryValue, and SCALED undoes the multiply by 412: raw
     * 25600 reads back as 100 through SHIFTED, and raw 41200 reads back as 100 through SCALED. Any
     * other key yields 0. Both shift and division truncate, so a raw value not written through the
     * same key loses its low part.
     */
    @Override // GpsConfig
    public int getPrimaryValue(int settingKey) {

        int value;

        if (settingKey == SettingKey.SHIFTED) {
            value = (super.getPrimaryValue(SettingKey.RAW) >> 8);

        } else if (settingKey == SettingKey.SCALED) {
            value = (super.getPrimaryValue(SettingKey.RAW) / 412);

        } else if (settingKey == SettingKey.RAW) {
            value = super.getPrimaryValue(SettingKey.RAW);

        } else {
            value = 0;
        }

        return value;
    }

    /**
     * Mirrors getPrimaryValue for the secondary value, with the same shift and the same factor of
     * 412.
     */
    @Override // GpsConfig
    public int getSecondaryValue(int settingKey) {

        int value;

        if (settingKey == SettingKey.SHIFTED) {
            value = (super.getSecondaryValue(SettingKey.RAW) >> 8);

        } else if (settingKey == SettingKey.SCALED) {
            value = (super.getSecondaryValue(SettingKey.RAW) / 412);

        } else if (settingKey == SettingKey.RAW) {
            value = super.getSecondaryValue(SettingKey.RAW);

        } else {
            value = 0;
        }

        return value;
    }

    /**
     * Accepts 10 to 3600 inclusive; anything else stores the -1 sentinel and returns false, so
     * toBytes refuses to build a record until a valid interval is set.
     */
    @Override // GpsConfig
    public boolean setInterval(int interval) {

        boolean status;

        if ((10 <= interval) &&
            (interval <= 3600)) {

            super.setInterval(interval);

            status = true;

        } else {

            super.setInterval(-1);

            status = false;
        }

        return status;
    }

    /**
     * Picks the conversion through unitMap, indexed by key minus one, so keys start at 1 and a key
     * past the table length throws ArrayIndexOutOfBoundsException. SHIFTED and SCALED accept only
     * 100 to 10000 and store value << 8 or value * 412, so 500 becomes 128000 or 206000;
     * out-of-range values store -1. RAW stores the value as given with no range check, which is
     * how parse loads the wire value.
     */
    @Override // GpsConfig
    public boolean setPrimaryValue(int settingKey,
                                   int value) {

        boolean status;

        switch (ConfigFrame20Maps.unitMap[settingKey - 1]) {
            case 1:

                if ((100 <= value) &&
                    (value <= 10000)) {

                    super.setPrimaryValue(SettingKey.RAW, value << 8);

                    status = true;

                } else {

                    super.setPrimaryValue(SettingKey.RAW, -1);

                    status = false;
                }
                break;

            case 2:

                if ((100 <= value) &&
                    (value <= 10000)) {

                    super.setPrimaryValue(SettingKey.RAW, value * 412);

                    status = true;

                } else {

                    super.setPrimaryValue(SettingKey.RAW, -1);

                    status = false;
                }
                break;

            case 3:
                status = super.setPrimaryValue(SettingKey.RAW, value);
                break;

            default:
                status = false;
                break;
        }

        return status;
    }

    /**
     * Allows 0 to 4; other values store -1 and return false. parse also goes through this check,
     * so a level byte above 4 makes the parsed record fail in toBytes.
     */
    @Override // GpsConfig
    public boolean setLevel(int level) {

        boolean status;

        if ((0 <= level) &&
            (level <= 4)) {

            super.setLevel(level);

            status = true;

        } else {

            super.setLevel(-1);

            status = false;
        }

        return status;
    }

    /**
     * Uses the same 10 to 3600 bounds as setInterval and stores -1 on rejection.
     */
    @Override // GpsConfig
    public boolean setChannel(int channel) {

        boolean status;

        if ((10 <= channel) &&
            (channel <= 3600)) {

            super.setChannel(channel);

            status = true;

        } else {

            super.setChannel(-1);

            status = false;
        }

        return status;
    }

    /**
     * Applies the same unit dispatch, bounds and factors as setPrimaryValue to the secondary
     * value.
     */
    @Override // GpsConfig
    public boolean setSecondaryValue(int settingKey,
                                     int value) {

        boolean status;

        switch (ConfigFrame20Maps.unitMap[settingKey - 1]) {
            case 1:

                if ((100 <= value) &&
                    (value <= 10000)) {

                    super.setSecondaryValue(SettingKey.RAW, value << 8);

                    status = true;

                } else {

                    super.setSecondaryValue(SettingKey.RAW, -1);

                    status = false;
                }
                break;

            case 2:

                if ((100 <= value) &&
                    (value <= 10000)) {

                    super.setSecondaryValue(SettingKey.RAW, value * 412);

                    status = true;

                } else {

                    super.setSecondaryValue(SettingKey.RAW, -1);

                    status = false;
                }
                break;

            case 3:
                status = super.setSecondaryValue(SettingKey.RAW, value);
                break;

            default:
                status = false;
                break;
        }

        return status;
    }

    /**
     * Allows 0 to 4 like setLevel; rejection stores -1.
     */
    @Override // GpsConfig
    public boolean setFlags(int flags) {

        boolean status;

        if ((0 <= flags) &&
            (flags <= 4)) {

            super.setFlags(flags);

            status = true;

        } else {

            super.setFlags(-1);

            status = false;
        }

        return status;
    }

    /**
     * Builds a new record in this layout, all little-endian: byte 0 mode, bytes 2-3 interval, 4-7
     * primary raw, 8 unit, 10-11 channel, 12-15 secondary raw, 16 level, 17 flags. Returns null as
     * soon as a field holds -1, or when mode or unit maps to the third case. The third case is the
     * GpsConfig default, so a new object yields null until mode and unit are set to their first or
     * second constant.
     */
    @Override // Packet
    public byte[] toBytes() {

        int i;

        data = new byte[20];

        // Bytes that no field covers (1, 9, 18 and 19) go out as 0xFF.
        Arrays.fill(data, (byte) -1);

        // RepeatMode.FIRST encodes as 0 and SECOND as 1; THIRD and any unmapped slot fall to the
        // default and abort.
        switch (ConfigFrame20Maps.modelMap[mode - 1]) {
            case 1:
                i = 0;
                break;

            case 2:
                i = 1;
                break;

            default:
                return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(i,
                                                       1),
                         0, data, 0,
                         1);

        if (interval == -1) {
            return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(interval,
                                                       2),
                         0, data, 2,
                         2);

        // The raw value is checked, so -1 here comes from a rejected setPrimaryValue call or from
        // a parsed 0xFFFFFFFF.
        if (getPrimaryValue(SettingKey.RAW) == -1) {
            return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(getPrimaryValue(SettingKey.RAW),
                                                       4),
                         0, data, 4,
                         4);

        if (level == -1) {
            return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(level,
                                                       1),
                         0, data, 16,
                         1);

        // ProgramMode.FIRST encodes as 0 and SECOND as 1; THIRD returns null.
        switch (ConfigFrame20Maps.formatMap[unit - 1]) {
            case 1:
                i = 0;
                break;

            case 2:
                i = 1;
                break;

            default:
                return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(i,
                                                       1),
                         0, data, 8,
                         1);

        if (channel == -1) {
            return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(channel,
                                                       2),
                         0, data, 10,
                         2);

        if (getSecondaryValue(SettingKey.RAW) == -1) {
            return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(getSecondaryValue(SettingKey.RAW),
                                                       4),
                         0, data, 12,
                         4);

        if (flags == -1) {
            return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(flags,
                                                       1),
                         0, data, 17,
                         1);

        return data;
    }

    /**
     * Reads fields in the layout toBytes writes and returns this object. Mode and unit bytes other
     * than 0 or 1 become THIRD, which toBytes later rejects. Interval and channel go through super
     * and skip the 10 to 3600 check, while level and flags go through this class's checked
     * setters.
     */
    @Override // Packet
    public GpsConfig parse(byte[] data) {

        int u;

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     0,
                                                     1);

        switch (u) {
            case 0:
                mode = RepeatMode.FIRST;
                break;

            case 1:
                mode = RepeatMode.SECOND;
                break;

            default:
                mode = RepeatMode.THIRD;
                break;
        }

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     2,
                                                     2);

        super.setInterval(u);

        // Four unsigned bytes are cast to int, so 0xFFFFFFFF becomes -1, the same as an unset
        // value, and anything above 0x7FFFFFFF turns negative.
        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     4,
                                                     4);

        // RAW takes the unchecked path, so the wire value is stored exactly.
        setPrimaryValue(SettingKey.RAW, u);

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     16,
                                                     1);

        setLevel(u);

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     8,
                                                     1);

        switch (u) {
            case 0:
                unit = ProgramMode.FIRST;
                break;

            case 1:
                unit = ProgramMode.SECOND;
                break;

            default:
                unit = ProgramMode.THIRD;
                break;
        }

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     10,
                                                     2);

        super.setChannel(u);

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     12,
                                                     4);

        setSecondaryValue(SettingKey.RAW, u);

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     17,
                                                     1);

        setFlags(u);

        return this;
    }
}
