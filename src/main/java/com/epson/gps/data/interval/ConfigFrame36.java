/*
 * Holds one 36-byte little-endian configuration record with the fields of the 20-byte layout, plus
 * two state bytes, two 4-byte slots whose meaning depends on those states, and two trailing words.
 * Primary and secondary values use the same shift and 412 conversions as ConfigFrame20 but without
 * range checks. Tertiary and quaternary values use a reciprocal conversion against two fixed
 * constants. parse decodes each state byte and fills level or tertiary, or flags or quaternary,
 * from the matching slot, and toBytes chooses the slot content from the state in the same way.
 */
package com.epson.gps.data.interval;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.data.SettingKey;

import java.util.Arrays;

public final class ConfigFrame36
            extends GpsConfig {

    /**
     * Type code 0x7131; GpsConfig.create maps it back to this class.
     */
    public static final int TYPE = 0x7131;

    public ConfigFrame36() {

        super(TYPE);

        // Zeroed 36-byte buffer; toBytes builds a new one on each call.
        data = new byte[36];
    }

    /**
     * Only level, channel, offsets and interval answer true. Flags and speed keep the false
     * answers of GpsConfig, even though toBytes can write flags into the second slot.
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
    public boolean supportsOffsets() {

        return true;
    }

    @Override // GpsConfig
    public boolean supportsInterval() {

        return true;
    }

    /**
     * Same conversion as ConfigFrame20: SHIFTED returns raw >> 8, SCALED returns raw / 412, RAW
     * returns the stored value and any other key returns 0.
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
     * Secondary counterpart of getPrimaryValue, with identical conversions.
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
     * Converts by reciprocal: SHIFTED divides 14745600 by the raw value and SCALED divides
     * 23731200 by it, so raw 147456 reads as 100 through SHIFTED and raw 237312 reads as 100
     * through SCALED. The raw value must be nonzero when read through those two keys, because
     * integer division by zero throws ArithmeticException; RAW returns 0 unchanged. Dispatch goes
     * through typeMap, so keys start at 1.
     */
    @Override // GpsConfig
    public int getTertiaryValue(int settingKey) {

        int value;

        switch (ConfigFrame36Maps.typeMap[settingKey - 1]) {
            case 1:
                value = (14745600 / super.getTertiaryValue(SettingKey.RAW));
                break;

            case 2:
                value = (23731200 / super.getTertiaryValue(SettingKey.RAW));
                break;

            case 3:
                value = super.getTertiaryValue(SettingKey.RAW);
                break;

            default:
                value = 0;
                break;
        }

        return value;
    }

    /**
     * Quaternary counterpart of getTertiaryValue, with the same two constants and the same nonzero
     * requirement.
     */
    @Override // GpsConfig
    public int getQuaternaryValue(int settingKey) {

        int value;

        switch (ConfigFrame36Maps.typeMap[settingKey - 1]) {
            case 1:
                value = (14745600 / super.getQuaternaryValue(SettingKey.RAW));
                break;

            case 2:
                value = (23731200 / super.getQuaternaryValue(SettingKey.RAW));
                break;

            case 3:
                value = super.getQuaternaryValue(SettingKey.RAW);
                break;

            default:
                value = 0;
                break;
        }

        return value;
    }

    /**
     * Accepts 2 to 65535, the range of the two-byte field without 0 and 1; rejection stores -1,
     * which makes toBytes return null.
     */
    @Override // GpsConfig
    public boolean setInterval(int interval) {

        boolean status;

        if ((2 <= interval) &&
            (interval <= 65535)) {

            super.setInterval(interval);

            status = true;

        } else {

            super.setInterval(-1);

            status = false;
        }

        return status;
    }

    /**
     * No range check here: SHIFTED stores value << 8, SCALED stores value * 412, RAW stores the
     * value itself, and the base setter's result is returned. Large values wrap on int overflow.
     */
    @Override // GpsConfig
    public boolean setPrimaryValue(int settingKey,
                                   int value) {

        boolean status;

        switch (ConfigFrame36Maps.typeMap[settingKey - 1]) {
            case 1:
                status = super.setPrimaryValue(SettingKey.RAW, value << 8);
                break;

            case 2:
                status = super.setPrimaryValue(SettingKey.RAW, value * 412);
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
     * Same 2 to 65535 bounds as setInterval. parse uses this checked setter, so a channel field of
     * 0 or 1 leaves -1 and toBytes then returns null.
     */
    @Override // GpsConfig
    public boolean setChannel(int channel) {

        boolean status;

        if ((2 <= channel) &&
            (channel <= 65535)) {

            super.setChannel(channel);

            status = true;

        } else {

            super.setChannel(-1);

            status = false;
        }

        return status;
    }

    /**
     * Secondary counterpart of setPrimaryValue.
     */
    @Override // GpsConfig
    public boolean setSecondaryValue(int settingKey,
                                     int value) {

        boolean status;

        switch (ConfigFrame36Maps.typeMap[settingKey - 1]) {
            case 1:
                status = super.setSecondaryValue(SettingKey.RAW, value << 8);
                break;

            case 2:
                status = super.setSecondaryValue(SettingKey.RAW, value * 412);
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
     * Stores the reciprocal form: SHIFTED keeps 14745600 / value and SCALED keeps 23731200 /
     * value, so setting 100 through SHIFTED stores 147456 and getTertiaryValue(SHIFTED) returns
     * 100 again. Truncation can make the round trip inexact for values that do not divide the
     * constant. The value must be nonzero for those two keys; RAW stores it unchanged.
     */
    @Override // GpsConfig
    public boolean setTertiaryValue(int settingKey,
                                    int value) {

        boolean status;

        switch (ConfigFrame36Maps.typeMap[settingKey - 1]) {
            case 1:

                super.setTertiaryValue(SettingKey.RAW, (14745600 / value));

                status = true;
                break;

            case 2:

                super.setTertiaryValue(SettingKey.RAW, (23731200 / value));

                status = true;
                break;

            case 3:

                super.setTertiaryValue(SettingKey.RAW, value);

                status = true;
                break;

            default:

                status = false;
                break;
        }

        return status;
    }

    /**
     * Quaternary counterpart of setTertiaryValue.
     */
    @Override // GpsConfig
    public boolean setQuaternaryValue(int settingKey,
                                      int value) {

        boolean status;

        switch (ConfigFrame36Maps.typeMap[settingKey - 1]) {
            case 1:

                super.setQuaternaryValue(SettingKey.RAW, (14745600 / value));

                status = true;
                break;

            case 2:

                super.setQuaternaryValue(SettingKey.RAW, (23731200 / value));

                status = true;
                break;

            case 3:

                super.setQuaternaryValue(SettingKey.RAW, value);

                status = true;
                break;

            default:

                status = false;
                break;
        }

        return status;
    }

    /**
     * Writes these fields, all little-endian, with uncovered bytes left 0xFF: mode at 0, interval
     * at 2-3, primary raw at 4-7, unit at 8, channel at 10-11, secondary raw at 12-15, the two
     * states at 16 and 17, the first slot at 20-23, the second slot at 24-27, extraA at 28-31 and
     * extraB at 32-35. Returns null when mode or unit is THIRD, interval or channel is -1, or
     * either state is FOURTH. Primary and secondary are written without a -1 check.
     */
    @Override // Packet
    public byte[] toBytes() {

        int i;
        long l;

        data = new byte[36];

        Arrays.fill(data, (byte) -1);

        switch (ConfigFrame36Maps.modelMap[mode - 1]) {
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

        System.arraycopy(ByteCodec.toLittleEndianBytes(getPrimaryValue(SettingKey.RAW),
                                                       4),
                         0, data, 4,
                         4);

        switch (ConfigFrame36Maps.formatMap[unit - 1]) {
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

        System.arraycopy(ByteCodec.toLittleEndianBytes(getSecondaryValue(SettingKey.RAW),
                                                       4),
                         0, data, 12,
                         4);

        // FlagState FIRST, SECOND and THIRD encode as 0, 1 and 2; FOURTH, the GpsConfig default,
        // aborts.
        switch (ConfigFrame36Maps.sensorMap[firstState - 1]) {
            case 1:
                i = 0;
                break;

            case 2:
                i = 1;
                break;

            case 3:
                i = 2;
                break;

            default:
                return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(i,
                                                       1),
                         0, data, 16,
                         1);

        switch (ConfigFrame36Maps.sensorMap[secondState - 1]) {
            case 1:
                i = 0;
                break;

            case 2:
                i = 1;
                break;

            case 3:
                i = 2;
                break;

            default:
                return null;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(i,
                                                       1),
                         0, data, 17,
                         1);

        // The first slot carries 0 for FIRST, level for SECOND and the raw tertiary value for
        // THIRD, the reverse of what parse does.
        switch (ConfigFrame36Maps.sensorMap[firstState - 1]) {
            case 1:
                l = 0;
                break;

            case 2:
                l = level;
                break;

            case 3:
                l = getTertiaryValue(SettingKey.RAW);
                break;

            default:
                l = 0;
                break;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(l,
                                                       4),
                         0, data, 20,
                         4);

        // The second slot likewise carries 0, flags or the raw quaternary value.
        switch (ConfigFrame36Maps.sensorMap[secondState - 1]) {
            case 1:
                l = 0;
                break;

            case 2:
                l = flags;
                break;

            case 3:
                l = getQuaternaryValue(SettingKey.RAW);
                break;

            default:
                l = 0;
                break;
        }

        System.arraycopy(ByteCodec.toLittleEndianBytes(l,
                                                       4),
                         0, data, 24,
                         4);

        // extraA and extraB are written without regard to either state.
        System.arraycopy(ByteCodec.toLittleEndianBytes(extraA,
                                                       4),
                         0, data, 28,
                         4);

        System.arraycopy(ByteCodec.toLittleEndianBytes(extraB,
                                                       4),
                         0, data, 32,
                         4);

        return data;
    }

    /**
     * Decodes in the layout toBytes writes and returns this object. Interval is stored through
     * super without its range check, while channel goes through the checked setChannel.
     */
    @Override // Packet
    public GpsConfig parse(byte[] data) {

        int u, v;
        long s;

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

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     4,
                                                     4);

        setPrimaryValue(SettingKey.RAW, u);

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

        setChannel(u);

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     12,
                                                     4);

        setSecondaryValue(SettingKey.RAW, u);

        // The first slot is read before its state byte because the state decides whether it
        // becomes level or the tertiary value.
        v = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     20,
                                                     4);

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     16,
                                                     1);

        // State 0 clears both level and tertiary, 1 puts the slot in level, and 2 puts it in the
        // raw tertiary value. Any other byte gives FOURTH and leaves level and tertiary as they
        // were, and toBytes will then return null.
        switch (u) {
            case 0:

                firstState = FlagState.FIRST;

                setLevel(0);
                setTertiaryValue(SettingKey.RAW, 0);
                break;

            case 1:

                firstState = FlagState.SECOND;

                // setLevel is not overridden here, so the 32-bit value is stored without a 0 to 4
                // check; an unsigned value above 0x7FFFFFFF becomes negative through the int cast.
                setLevel(v);
                setTertiaryValue(SettingKey.RAW, 0);
                break;

            case 2:

                firstState = FlagState.THIRD;

                setLevel(0);
                setTertiaryValue(SettingKey.RAW, v);
                break;

            default:
                firstState = FlagState.FOURTH;
                break;
        }

        // Kept as long and cast at use, with the same sign wrap for values above 0x7FFFFFFF.
        s = ByteCodec.readUnsignedLittleEndian(data,
                                               24,
                                               4);

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     17,
                                                     1);

        // Same decoding as the first state, routing the slot to flags or the quaternary value.
        switch (u) {
            case 0:

                secondState = FlagState.FIRST;

                setFlags(0);
                setQuaternaryValue(SettingKey.RAW, 0);
                break;

            case 1:

                secondState = FlagState.SECOND;

                setFlags((int) s);
                setQuaternaryValue(SettingKey.RAW, 0);
                break;

            case 2:

                secondState = FlagState.THIRD;

                setFlags(0);
                setQuaternaryValue(SettingKey.RAW, (int) s);
                break;

            default:
                secondState = FlagState.FOURTH;
                break;
        }

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     28,
                                                     4);

        // Stored as int, so an unsigned field above 0x7FFFFFFF is kept as a negative number.
        extraA = u;

        u = (int) ByteCodec.readUnsignedLittleEndian(data,
                                                     32,
                                                     4);

        extraB = u;

        return this;
    }
}
