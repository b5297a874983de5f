/*
 * Fills the start and end date-time fields of SummaryRecordBase from a byte array, using the same
 * offsets as TimestampRecord; toBytes returns that same array.
 */
package com.epson.gps.core.data.record;

import com.epson.gps.codec.ByteCodec;

public final class SummaryRecord extends SummaryRecordBase {
    @Override
    public final byte[] toBytes() {
        return data;
    }

    @Override
    public final SummaryRecordBase parse(byte[] bytes) {
        data = bytes;

        // The start block runs from offset 20 to 28: a two-byte little-endian year, then one byte
        // each for month, day, hour, minute, second, signed fraction and zone.
        startYear = (int) ByteCodec.readUnsignedLittleEndian(bytes, 20, 2);
        startMonth = (int) ByteCodec.readUnsignedLittleEndian(bytes, 22, 1);
        startDay = (int) ByteCodec.readUnsignedLittleEndian(bytes, 23, 1);
        startHour = (int) ByteCodec.readUnsignedLittleEndian(bytes, 24, 1);
        startMinute = (int) ByteCodec.readUnsignedLittleEndian(bytes, 25, 1);
        startSecond = (int) ByteCodec.readUnsignedLittleEndian(bytes, 26, 1);
        startFraction = (int) ByteCodec.readSignedLittleEndian(bytes, 27, 1);
        startZone = (int) ByteCodec.readUnsignedLittleEndian(bytes, 28, 1);

        // Offset 29 is skipped; the end block repeats the start layout ten bytes later, from 30 to
        // 38.
        endYear = (int) ByteCodec.readUnsignedLittleEndian(bytes, 30, 2);
        endMonth = (int) ByteCodec.readUnsignedLittleEndian(bytes, 32, 1);
        endDay = (int) ByteCodec.readUnsignedLittleEndian(bytes, 33, 1);
        endHour = (int) ByteCodec.readUnsignedLittleEndian(bytes, 34, 1);
        endMinute = (int) ByteCodec.readUnsignedLittleEndian(bytes, 35, 1);
        endSecond = (int) ByteCodec.readUnsignedLittleEndian(bytes, 36, 1);
        endFraction = (int) ByteCodec.readSignedLittleEndian(bytes, 37, 1);
        endZone = (int) ByteCodec.readUnsignedLittleEndian(bytes, 38, 1);

        return this;
    }


}
