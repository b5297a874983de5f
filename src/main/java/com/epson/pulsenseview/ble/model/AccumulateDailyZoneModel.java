/*
 * Reads five unsigned 16-bit accumulated times packed back to back in 10 bytes, one per zone from
 * below to maximum.
 */
package com.epson.pulsenseview.ble.model;

public class AccumulateDailyZoneModel extends BleDeviceDataModel {
    public AccumulateDailyZoneModel(byte[] data) {
        super(data, 10);
    }

    public long getAccumulateBelowTime() { return u16(0); }
    public long getAccumulateFatburnTime() { return u16(2); }
    public long getAccumulateAerobicTime() { return u16(4); }
    public long getAccumulateNonAerobicTime() { return u16(6); }
    public long getAccumulateMaximumTime() { return u16(8); }
}
