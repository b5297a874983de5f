/*
 * Decodes a fixed byte layout into the start, sequence and end fields inherited from
 * ExtendedTimestampRecordBase and builds Date values from them. parse must run before the getters
 * or toBytes, because it is what fills data and every field they read.
 */
package com.epson.gps.core.data.record;

import com.epson.gps.codec.ByteCodec;
import com.epson.gps.codec.DateUtils;

import java.util.Date;

/**
 * Start and end date-time record with a sequence value, read from offsets 4 to 24.
 **/
public final class ExtendedTimestampRecord extends ExtendedTimestampRecordBase {
    @Override
    public final byte[] toBytes() {
        // Returns the array stored by parse unchanged; edits to the parsed fields are not written
        // back into it.
        return data;
    }

    /* Start date-time. */
    @Override
    public final Date getDateTime() {
        return DateUtils.createDateWithOffsets(startYear, startMonth, startDay, startHour, startMinute, startSecond, startFraction, startZone);
    }

    /* End date-time. */
    @Override
    public final Date getEndDateTime() {
        return DateUtils.createDateWithOffsets(endYear, endMonth, endDay, endHour, endMinute, endSecond, endFraction, endZone);
    }

    @Override
    public final ExtendedTimestampRecordBase parse(byte[] bytes) {
        data = bytes;

        // The year is two little-endian bytes at offsets 4 and 5, so 0xE8 then 0x07 reads as
        // 0x07E8, which is 2024.
        startYear = (int) ByteCodec.readUnsignedLittleEndian(bytes, 4, 2);
        startMonth = (int) ByteCodec.readUnsignedLittleEndian(bytes, 6, 1);
        startDay = (int) ByteCodec.readUnsignedLittleEndian(bytes, 7, 1);
        startHour = (int) ByteCodec.readUnsignedLittleEndian(bytes, 8, 1);
        startMinute = (int) ByteCodec.readUnsignedLittleEndian(bytes, 9, 1);
        startSecond = (int) ByteCodec.readUnsignedLittleEndian(bytes, 10, 1);
        // Only the fraction byte is read signed, so 0xFF becomes -1 rather than 255; the zone byte
        // is read unsigned.
        startFraction = (int) ByteCodec.readSignedLittleEndian(bytes, 11, 1);
        startZone = (int) ByteCodec.readUnsignedLittleEndian(bytes, 12, 1);

        // Offset 13 is not read; the sequence is two little-endian bytes at 14 and 15, between the
        // two timestamps.
        sequence = (int) ByteCodec.readUnsignedLittleEndian(bytes, 14, 2);

        // The end block repeats the start layout 12 bytes further on, with the year at 16, the
        // fraction at 23 and the zone at 24.
        endYear = (int) ByteCodec.readUnsignedLittleEndian(bytes, 16, 2);
        endMonth = (int) ByteCodec.readUnsignedLittleEndian(bytes, 18, 1);
        endDay = (int) ByteCodec.readUnsignedLittleEndian(bytes, 19, 1);
        endHour = (int) ByteCodec.readUnsignedLittleEndian(bytes, 20, 1);
        endMinute = (int) ByteCodec.readUnsignedLittleEndian(bytes, 21, 1);
        endSecond = (int) ByteCodec.readUnsignedLittleEndian(bytes, 22, 1);
        endFraction = (int) ByteCodec.readSignedLittleEndian(bytes, 23, 1);
        endZone = (int) ByteCodec.readUnsignedLittleEndian(bytes, 24, 1);

        return this;
    }


}
