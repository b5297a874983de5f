/*
 * Decodes one workout record from a 64-byte block, read only. It holds a version byte, start and
 * finish date and time, and elapsed time. Steps and distance sit at offsets 18 and 22, and
 * exercise and relax calories at 26 and 28. Five pulse figures take bytes 30 to 34, and five zone
 * durations start at 35, 38, 41, 44 and 47. Every numeric getter returns long, whatever the stored
 * size.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;

public class WorkoutModel extends BleDeviceDataModel {
    public WorkoutModel(byte[] data) {
        super(data, 64);
    }

    public int getVersion() { return u8(0); }
    public SimpleDate getStartDate() { return date(1); }
    public SimpleTime getStartTime() { return time(5); }
    public SimpleDate getFinishDate() { return date(8); }
    public SimpleTime getFinishTime() { return time(12); }
    public SimpleTime getElapsedTime() { return time(15); }
    public long getStep() { return u32(18); }
    public long getDistance() { return u32(22); }
    public long getExerciseCalorie() { return u16(26); }
    public long getRelaxCalorie() { return u16(28); }
    public long getAvePulse() { return u8(30); }
    public long getMaxPulse() { return u8(31); }
    public long getMinPulse() { return u8(32); }
    public long getHRMax() { return u8(33); }
    public long getHRRest() { return u8(34); }
    public SimpleTime getEasyZoneTime() { return time(35); }
    public SimpleTime getFatBurningZoneTime() { return time(38); }
    public SimpleTime getAerobicZoneTime() { return time(41); }
    public SimpleTime getNonAerobicZoneTime() { return time(44); }
    public SimpleTime getMaximumZoneTime() { return time(47); }
}
