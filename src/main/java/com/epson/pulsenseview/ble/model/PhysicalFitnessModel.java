/*
 * Three one-byte heart rate values. Only the base value at offset 0 has a setter; max and rest are
 * read-only.
 */
package com.epson.pulsenseview.ble.model;

public class PhysicalFitnessModel extends BleDeviceDataModel {
    public PhysicalFitnessModel(byte[] data) {
        super(data, 16);
    }

    public int getHeartRateBase() { return u8(0); }
    public void setHeartRateBase(int value) { put8(0, value); }
    public int getHeartRateMax() { return u8(1); }
    public int getHeartRateRest() { return u8(2); }
}
