/*
 * Reads and writes the 64-byte body data block. The setters change only their own bytes, so
 * writing the block back keeps the rest unchanged.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.utility.SimpleDate;

public class BioInformationModel extends BleDeviceDataModel {
    public BioInformationModel(byte[] data) {
        super(data, 64);
    }

    // 性別(1) 誕生日(4) 身長(2) 体重(2) 活動レベル(1) 体重更新日時(4, 2000年からの秒)
    public int getSex() { return u8(0); }
    public void setSex(int sex) { put8(0, sex); }
    /**
     * Year comes from bytes 1-2, month from byte 3 and day from byte 4.
     */
    public SimpleDate getBirthday() { return date(1); }
    public void setBirthday(SimpleDate birthday) { putDate(1, birthday); }
    public int getHeight() { return u16(5); }
    public void setHeight(int height) { put16(5, height); }
    public int getWeight() { return u16(7); }
    public void setWeight(int weight) { put16(7, weight); }
    public int getPhysicalAcitivityLevel() { return u8(9); }
    /**
     * The long level is cast to int and then to one byte, keeping only the low 8 bits.
     */
    public void setPhysicalAcitivityLevel(long level) { put8(9, (int) level); }
    /**
     * The value has no setter, so a written block sends back the 4 bytes the device gave.
     */
    public long getWeightLastUpdateAt() { return u32(10); }
}
