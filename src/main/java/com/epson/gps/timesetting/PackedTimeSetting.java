/*
 * Encodes and decodes the 16-byte time-setting packet. Start hour, start minute, end hour and end
 * minute occupy bytes 0-3, and the rest stay 0xFF. Each overridden setter keeps an in-range value;
 * otherwise it stores -1 and returns false. parse routes every byte through those setters, so
 * out-of-range input turns into -1 rather than failing. toBytes writes the four fields as they
 * currently stand.
 */
package com.epson.gps.timesetting;

import com.epson.gps.codec.ByteCodec;

import java.util.Arrays;

/**
 * 時刻設定メッセージ。
 */
public final class PackedTimeSetting extends TimeSetting {

    @Override
    public final byte[] toBytes() {
        // A new array on each call leaves arrays returned earlier unchanged.
        data = new byte[16];

        // Only the first four bytes are written below, so bytes 4 to 15 keep the 0xFF fill.
        Arrays.fill(data, (byte) 0xFF);

        int index = 0;

        byte[] startHourData = ByteCodec.toLittleEndianBytes(startHour, 1);
        System.arraycopy(startHourData, 0, data, index, 1);
        index += 1;

        byte[] startMinuteData = ByteCodec.toLittleEndianBytes(startMinute, 1);
        System.arraycopy(startMinuteData, 0, data, index, 1);
        index += 1;

        byte[] endHourData = ByteCodec.toLittleEndianBytes(endHour, 1);
        System.arraycopy(endHourData, 0, data, index, 1);
        index += 1;

        byte[] endMinuteData = ByteCodec.toLittleEndianBytes(endMinute, 1);
        System.arraycopy(endMinuteData, 0, data, index, 1);

        return data;
    }

    @Override
    public final boolean setStartHour(int startHour) {
        // Hours 0 to 23 are kept. For example, 24 stores -1 and returns false.
        if (0 <= startHour && startHour <= 23) {
            super.setStartHour(startHour);

            return true;
        } else {
            super.setStartHour(-1);

            return false;
        }
    }

    @Override
    public final boolean setStartMinute(int startMinute) {
        // Minutes 0 to 59 are kept. For example, 60 stores -1.
        if (0 <= startMinute && startMinute <= 59) {
            super.setStartMinute(startMinute);

            return true;
        } else {
            super.setStartMinute(-1);

            return false;
        }
    }

    @Override
    public final boolean setEndHour(int endHour) {
        if (0 <= endHour && endHour <= 23) {
            super.setEndHour(endHour);

            return true;
        } else {
            super.setEndHour(-1);

            return false;
        }
    }

    @Override
    public final boolean setEndMinute(int endMinute) {
        if (0 <= endMinute && endMinute <= 59) {
            super.setEndMinute(endMinute);

            return true;
        } else {
            super.setEndMinute(-1);

            return false;
        }
    }

    @Override
    public final TimeSetting parse(byte[] data) {
        // The caller's array is kept by reference, and only bytes 0-3 are read. The setters'
        // results are ignored, so rejected bytes simply leave -1 in their fields.
        this.data = data;

        int index = 0;

        setStartHour((int) ByteCodec.readUnsignedLittleEndian(data, index, 1));
        index += 1;

        setStartMinute((int) ByteCodec.readUnsignedLittleEndian(data, index, 1));
        index += 1;

        setEndHour((int) ByteCodec.readUnsignedLittleEndian(data, index, 1));
        index += 1;

        // This reads the last field, so index is not advanced.
        setEndMinute((int) ByteCodec.readUnsignedLittleEndian(data, index, 1));

        return this;
    }

}
