/*
 * Reads and writes the device clock block: the date from byte 0, the time from byte 4, then the
 * time zone and daylight-saving offsets at bytes 7 and 8.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;

public class TimeSettingModel extends BleDeviceDataModel {
    public TimeSettingModel(byte[] data) {
        super(data, 32);
    }

    // 日付(4) 時刻(3) タイムゾーン(1, 15分単位) サマータイム(1, 15分単位)
    public SimpleDate getDate() { return date(0); }
    public void setDate(SimpleDate date) { putDate(0, date); }
    public SimpleTime getTime() { return time(4); }
    public void setTime(SimpleTime time) { putTime(4, time); }
    /**
     * Counted in 15-minute steps, so a stored 36 means 9 hours.
     */
    public int getTimeZone() { return s8(7); }
    public void setTimeZone(int timeZone) { put8(7, timeZone); }
    public int getDstOffset() { return s8(8); }
    public void setDstOffset(int dstOffset) { put8(8, dstOffset); }
}
