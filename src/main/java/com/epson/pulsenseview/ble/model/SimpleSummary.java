/*
 * Decodes one day's summary record from a raw byte array on demand. The constructor keeps the
 * caller's array rather than a copy, so later changes to that array show through. Each getter
 * reads a fixed offset: single bytes as unsigned values, durations as three bytes of hour, minute
 * and second, and the hourly series as fresh copies.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;

import java.util.Arrays;

/**
 * One day of the simple summary: version(1) date(3, year from 2000) distance(4) fat burning zone
 * upper(1) lower(1), seven zone/mental durations (3 each), then the hourly values: pulses(24)
 * trends(24) exercise calories(48) relax calories(48) steps(48) measurement durations(48).
 */
public class SimpleSummary {
    private final byte[] data;

    public SimpleSummary(byte[] data) {
        this.data = data;
    }

    /**
     * Masking with 0xff turns the signed byte into 0 to 255, so (byte) -1 reads as 255.
     */
    private int u8(int offset) { return data[offset] & 0xff; }
    private SimpleTime time(int offset) { return new SimpleTime(u8(offset), u8(offset + 1), u8(offset + 2)); }
    /**
     * Returns a copy, so callers may change the result without touching data; a range that runs
     * past the end is padded with zeros by Arrays.copyOfRange.
     */
    private byte[] bytes(int offset, int length) { return Arrays.copyOfRange(data, offset, offset + length); }

    public int getVersion() { return u8(0); }
    /**
     * The year byte counts from 2000, so stored values 0 to 255 map to years 2000 to 2255.
     */
    public SimpleDate getDate() { return new SimpleDate(2000 + u8(1), u8(2), u8(3)); }
    /**
     * Four bytes, lowest first: 0x10 0x27 0x00 0x00 give 10000. The long cast on the top byte
     * keeps a top byte of 0x80 or more positive, so 0x80 there gives 2147483648.
     */
    public long getDistance() { return u8(4) | (u8(5) << 8) | (u8(6) << 16) | ((long) u8(7) << 24); }
    public int getFatBurningZoneUpperLimit() { return u8(8); }
    public int getFatBurningZoneLowerLimit() { return u8(9); }
    public SimpleTime getEasyZoneDuration() { return time(10); }
    public SimpleTime getFatBurningZoneDuration() { return time(13); }
    public SimpleTime getAerobicZoneDuration() { return time(16); }
    public SimpleTime getNonAerobicZoneDuration() { return time(19); }
    public SimpleTime getMaximumZoneDuration() { return time(22); }
    public SimpleTime getMentalStressDuration() { return time(25); }
    public SimpleTime getRelaxDuration() { return time(28); }
    public byte[] getPulses() { return bytes(31, 24); }
    public byte[] getTrends() { return bytes(55, 24); }
    public byte[] getExerciseCalories() { return bytes(79, 48); }
    public byte[] getRelaxCalories() { return bytes(127, 48); }
    public byte[] getSteps() { return bytes(175, 48); }
    public byte[] getMeasurementDurations() { return bytes(223, 48); }
}
