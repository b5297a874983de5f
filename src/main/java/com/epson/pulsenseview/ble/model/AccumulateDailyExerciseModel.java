/*
 * Reads two unsigned 32-bit counters from 8 bytes: steps at offset 0 and distance at offset 4.
 */
package com.epson.pulsenseview.ble.model;

public class AccumulateDailyExerciseModel extends BleDeviceDataModel {
    public AccumulateDailyExerciseModel(byte[] data) {
        super(data, 8);
    }

    public long getAccumulateSteps() { return u32(0); }
    public long getAccumulateDistance() { return u32(4); }
}
