/*
 * Reads six unsigned little-endian 16-bit counters from a block of at least 12 bytes: exercise and
 * non-exercise calories, then four accumulated times.
 */
package com.epson.pulsenseview.ble.model;

public class AccumulateDailyActivityModel extends BleDeviceDataModel {
    public AccumulateDailyActivityModel(byte[] data) {
        super(data, 12);
    }

    public long getExerciseCalorie() { return u16(0); }
    public long getNonExerciseCalorie() { return u16(2); }
    public long getAccumulateExcitedTime() { return u16(4); }
    public long getAccumulateRelaxedTime() { return u16(6); }
    public long getAccumulateRestressSleepTime() { return u16(8); }
    public long getAccumulateStillSleepTime() { return u16(10); }
}
