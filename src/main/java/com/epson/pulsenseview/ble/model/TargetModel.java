/*
 * Reads and writes the 64-byte goal block at fixed offsets through the base class's helpers. It
 * holds start and end dates, a read-only update time, a weight in tenths, calories, steps and a
 * zone duration.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;

public class TargetModel extends BleDeviceDataModel {
    public TargetModel(byte[] data) {
        super(data, 64);
    }

    // 開始日(4) 終了日(4) 更新日時(4) 目標体重(2, 0.1単位) カロリー(4, 10倍) 歩数(4) ゾーン時間(3)
    public SimpleDate getTargetStartDate() { return date(0); }
    public void setTargetStartDate(SimpleDate date) { putDate(0, date); }
    public SimpleDate getTargetEndDate() { return date(4); }
    public void setTargetEndDate(SimpleDate date) { putDate(4, date); }
    public long getTargetUpdateDate() { return u32(8); }
    public float getTargetWeight() { return u16(12) / 10f; }
    /**
     * Scales to tenths and rounds to nearest, so 65.04 is stored as 650 and reads back as 65.0;
     * only one decimal survives.
     */
    public void setTargetWeight(float weight) { put16(12, Math.round(weight * 10)); }
    public long getCalorie() { return u32(14); }
    public void setCalorie(int calorie) { put32(14, calorie); }
    public int getStep() { return (int) u32(18); }
    public void setStep(int step) { put32(18, step); }
    public SimpleTime getDuration() { return time(22); }
    public void setDuration(SimpleTime duration) { putTime(22, duration); }
}
