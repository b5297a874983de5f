/*
 * Encodes and decodes the 14-byte watch-settings packet of type 10240. toBytes writes each field
 * in a fixed order: one byte per field, except the time-zone offset, which takes two bytes at
 * offsets 4-5. It returns null as soon as a field has no code or holds a rejection sentinel (-1000
 * for the time zone, -1 for brightness and contrast). parse reads the same layout back. It turns
 * unknown codes into UNSET or UNKNOWN and passes the time zone, brightness and contrast through
 * the overridden range-checking setters. Both methods replace the inherited data field.
 */
package com.epson.gps.clock.format;

import com.epson.gps.codec.ByteCodec;

import java.util.Arrays;

public final class StandardWatchSettings extends WatchSettings {

    public StandardWatchSettings() {
        // 10240 is the same type that WatchSettings.create maps to this class. The 14-byte buffer
        // matches the full packet length before any toBytes or parse call.
        super(10240);

        data = new byte[14];
    }

    @Override
    public final byte[] toBytes() {
        // Each call allocates a new array, so an array returned by an earlier call is not written
        // over.
        data = new byte[14];

        // On success all 14 bytes are overwritten. The 0xFF fill stays visible only in the data
        // field after an early null return.
        Arrays.fill(data, (byte) 0xFF);

        // This is the write offset. It advances one byte per field (two for the time zone) and
        // reaches 13 for the final gpsMode byte.
        int index = 0;

        int displayFormatValue;
        // Each switch turns the field's constant into its wire code. The default branch aborts the
        // whole encoding, so an UNSET field makes toBytes return null and leaves data partly
        // written.
        switch (displayFormat) {
            case Mode.CODE_0:
                displayFormatValue = 0;
                break;
            case Mode.CODE_1:
                displayFormatValue = 1;
                break;

            default:
                return null;
        }

        // The code is written as a single byte at the current offset, here offset 0.
        byte[] displayFormatData = ByteCodec.toLittleEndianBytes(displayFormatValue, 1);
        System.arraycopy(displayFormatData, 0, data, index, 1);
        index += 1;

        int hourFormatValue;
        switch (hourFormat) {
            case HOUR12:
                hourFormatValue = 0;
                break;
            case HOUR24:
                hourFormatValue = 1;
                break;

            default:
                return null;
        }

        byte[] hourFormatData = ByteCodec.toLittleEndianBytes(hourFormatValue, 1);
        System.arraycopy(hourFormatData, 0, data, index, 1);
        index += 1;

        int updateIntervalValue;
        // Here the wire codes are the values 0, 30 and 60 themselves. For example,
        // Interval.CODE_30 is written as the byte 30, not 1.
        switch (updateInterval) {
            case Interval.CODE_0:
                updateIntervalValue = 0;
                break;
            case Interval.CODE_30:
                updateIntervalValue = 30;
                break;
            case Interval.CODE_60:
                updateIntervalValue = 60;
                break;

            default:
                return null;
        }

        byte[] updateIntervalData = ByteCodec.toLittleEndianBytes(updateIntervalValue, 1);
        System.arraycopy(updateIntervalData, 0, data, index, 1);
        index += 1;

        int distanceUnitValue;
        switch (distanceUnit) {
            case Option.CODE_0:
                distanceUnitValue = 0;
                break;
            case Option.CODE_1:
                distanceUnitValue = 1;
                break;

            default:
                return null;
        }

        byte[] distanceUnitData = ByteCodec.toLittleEndianBytes(distanceUnitValue, 1);
        System.arraycopy(distanceUnitData, 0, data, index, 1);
        index += 1;

        // タイムゾーン
        if (timeZoneOffset != -1000) {
            // タイムゾーン分のデータを追加
            byte[] timeZoneData = ByteCodec.toLittleEndianBytes(timeZoneOffset, 2);
            // This branch is reached only when the offset is not the -1000 sentinel that
            // setTimeZoneOffset stores for out-of-range input. Otherwise the method returns null
            // at the trailing else. The offset fills offsets 4-5, which parse reads back as a
            // signed two-byte value.
            System.arraycopy(timeZoneData, 0, data, index, 2);
            index += 2;

            // soundMode goes to offset 6; vibration, dataDisplay and alertMode follow at 7, 8 and
            // 9.
            int soundModeValue;
            switch (soundMode) {
                case Level.CODE_0:
                    soundModeValue = 0;
                    break;
                case Level.CODE_1:
                    soundModeValue = 1;
                    break;

                default:
                    return null;
            }

            byte[] soundModeData = ByteCodec.toLittleEndianBytes(soundModeValue, 1);
            System.arraycopy(soundModeData, 0, data, index, 1);
            index += 1;

            int vibrationValue;
            switch (vibration) {
                case Filter.CODE_0:
                    vibrationValue = 0;
                    break;
                case Filter.CODE_1:
                    vibrationValue = 1;
                    break;

                default:
                    return null;
            }

            byte[] vibrationData = ByteCodec.toLittleEndianBytes(vibrationValue, 1);
            System.arraycopy(vibrationData, 0, data, index, 1);
            index += 1;

            int dataDisplayValue;
            switch (dataDisplay) {
                case Enable.CODE_0:
                    dataDisplayValue = 0;
                    break;
                case Enable.CODE_1:
                    dataDisplayValue = 1;
                    break;

                default:
                    return null;
            }

            byte[] dataDisplayData = ByteCodec.toLittleEndianBytes(dataDisplayValue, 1);
            System.arraycopy(dataDisplayData, 0, data, index, 1);
            index += 1;

            int alertModeValue;
            // alertMode is the only field here with four codes, 0 to 3.
            switch (alertMode) {
                case Source.CODE_0:
                    alertModeValue = 0;
                    break;
                case Source.CODE_1:
                    alertModeValue = 1;
                    break;
                case Source.CODE_2:
                    alertModeValue = 2;
                    break;
                case Source.CODE_3:
                    alertModeValue = 3;
                    break;

                default:
                    return null;
            }

            byte[] alertModeData = ByteCodec.toLittleEndianBytes(alertModeValue, 1);
            System.arraycopy(alertModeData, 0, data, index, 1);
            index += 1;

            // 液晶の明るさ
            if (brightness == -1)
                return null;

            // Brightness goes to offset 10. Only the -1 sentinel left by setBrightness is checked.
            // The field is public, so a value assigned to it directly is written without the
            // 1-to-10 test.
            byte[] brightnessData = ByteCodec.toLittleEndianBytes(brightness, 1);
            System.arraycopy(brightnessData, 0, data, index, 1);
            index += 1;

            // 液晶のコントラスト
            if (contrast == -1)
                return null;

            // Contrast goes to offset 11 and has the same -1 check as brightness.
            byte[] contrastData = ByteCodec.toLittleEndianBytes(contrast, 1);
            System.arraycopy(contrastData, 0, data, index, 1);
            index += 1;

            int autoLightValue;
            switch (autoLight) {
                case State.CODE_0:
                    autoLightValue = 0;
                    break;
                case State.CODE_1:
                    autoLightValue = 1;
                    break;

                default:
                    return null;
            }

            // autoLight goes to offset 12.
            byte[] autoLightData = ByteCodec.toLittleEndianBytes(autoLightValue, 1);
            System.arraycopy(autoLightData, 0, data, index, 1);
            index += 1;

            int gpsModeValue;
            switch (gpsMode) {
                case Switch2.CODE_0:
                    gpsModeValue = 0;
                    break;
                case Switch2.CODE_1:
                    gpsModeValue = 1;
                    break;

                default:
                    return null;
            }

            byte[] gpsModeData = ByteCodec.toLittleEndianBytes(gpsModeValue, 1);
            // gpsMode fills the last byte, offset 13, so index is not advanced again.
            System.arraycopy(gpsModeData, 0, data, index, 1);

            // The returned array is the same object as the data field, so the caller and this
            // instance share it.
            return data;
        } else
            return null;
    }

    @Override
    public final boolean setTimeZoneOffset(int timeZoneOffset) {
        // The accepted range is -840 to 840, since 14 * 60 = 840. For example, 840 is stored as
        // is, while 900 is replaced by -1000, which later makes toBytes return null.
        if (-14 * 60 <= timeZoneOffset && timeZoneOffset <= 14 * 60) {
            super.setTimeZoneOffset(timeZoneOffset);

            return true;
        } else {
            super.setTimeZoneOffset(-1000);

            return false;
        }
    }

    @Override
    public final boolean setBrightness(int brightness) {
        // Zero is rejected along with anything above 10. For example, 0 or 11 stores -1 and
        // returns false.
        if (brightness > 0 && brightness <= 10) {
            super.setBrightness(brightness);

            return true;
        } else {
            super.setBrightness(-1);

            return false;
        }
    }

    @Override
    public final boolean setContrast(int contrast) {
        // Contrast uses the same rule as brightness: values 1 to 10 are kept, anything else
        // becomes -1.
        if (contrast > 0 && contrast <= 10) {
            super.setContrast(contrast);

            return true;
        } else {
            super.setContrast(-1);

            return false;
        }
    }

    @Override
    public final WatchSettings parse(byte[] data) {
        // The caller's array is kept by reference, not copied. Offsets 0 to 13 are read in the
        // same order toBytes writes them.
        this.data = data;

        int index = 0;

        // An unknown code becomes Mode.UNSET instead of failing. The parse still completes, but a
        // later toBytes on this object returns null.
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                displayFormat = Mode.CODE_0;
                break;
            case 1:
                displayFormat = Mode.CODE_1;
                break;

            default:
                displayFormat = Mode.UNSET;
                break;
        }
        index += 1;

        // An unknown code maps to ClockFormat.UNKNOWN, which toBytes also rejects.
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                hourFormat = ClockFormat.HOUR12;
                break;
            case 1:
                hourFormat = ClockFormat.HOUR24;
                break;

            default:
                hourFormat = ClockFormat.UNKNOWN;
                break;
        }
        index += 1;

        // Only the raw values 0, 30 and 60 are recognised. For example, a byte of 15 gives
        // Interval.UNSET.
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                updateInterval = Interval.CODE_0;
                break;
            case 30:
                updateInterval = Interval.CODE_30;
                break;
            case 60:
                updateInterval = Interval.CODE_60;
                break;

            default:
                updateInterval = Interval.UNSET;
                break;
        }
        index += 1;

        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                distanceUnit = Option.CODE_0;

                break;
            case 1:
                distanceUnit = Option.CODE_1;
                break;

            default:
                distanceUnit = Option.UNSET;
                break;
        }
        index += 1;

        // The two bytes are read as signed so that negative offsets survive. The setter's result
        // is ignored: an out-of-range value such as 900 leaves -1000, and parsing carries on.
        setTimeZoneOffset((int) ByteCodec.readSignedLittleEndian(data, index, 2));
        index += 2;

        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                soundMode = Level.CODE_0;
                break;
            case 1:
                soundMode = Level.CODE_1;
                break;

            default:
                soundMode = Level.UNSET;
                break;
        }
        index += 1;

        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                vibration = Filter.CODE_0;
                break;
            case 1:
                vibration = Filter.CODE_1;
                break;

            default:
                vibration = Filter.UNSET;
                break;
        }
        index += 1;

        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                dataDisplay = Enable.CODE_0;
                break;
            case 1:
                dataDisplay = Enable.CODE_1;
                break;

            default:
                dataDisplay = Enable.UNSET;
                break;
        }
        index += 1;

        // This goes through setAlertMode, which this class does not override, so the constant is
        // stored unchecked.
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                setAlertMode(Source.CODE_0);
                break;
            case 1:
                setAlertMode(Source.CODE_1);
                break;
            case 2:
                setAlertMode(Source.CODE_2);
                break;
            case 3:
                setAlertMode(Source.CODE_3);
                break;

            default:
                setAlertMode(Source.UNSET);
                break;
        }
        index += 1;

        // A byte can hold 0 to 255, but only 1 to 10 survives setBrightness. For example, 0 or 200
        // becomes -1.
        setBrightness((int) ByteCodec.readUnsignedLittleEndian(data, index, 1));
        index += 1;

        // Contrast byte at offset 11 uses the same 1-to-10 filtering as brightness.
        setContrast((int) ByteCodec.readUnsignedLittleEndian(data, index, 1));
        index += 1;

        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                autoLight = State.CODE_0;
                break;
            case 1:
                autoLight = State.CODE_1;
                break;

            default:
                autoLight = State.UNSET;
                break;
        }
        index += 1;

        // This reads the last byte at offset 13. Any further bytes in a longer array are ignored.
        switch ((int) ByteCodec.readUnsignedLittleEndian(data, index, 1)) {
            case 0:
                gpsMode = Switch2.CODE_0;
                break;
            case 1:
                gpsMode = Switch2.CODE_1;
                break;

            default:
                gpsMode = Switch2.UNSET;
                break;
        }

        // Returning this lets a caller chain parse with further calls, typed as WatchSettings.
        return this;
    }

    @Override
    public final boolean isConfigurable() {
        return true;
    }

}
