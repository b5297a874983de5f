/*
 * Writes alarm records into a 32-byte setting block and keeps the other bytes as they were read.
 */
package com.epson.pulsenseview.ble.model;

public class AlarmSettingModel extends BleDeviceDataModel {
    public AlarmSettingModel(byte[] data) {
        super(data, 32);
    }

    // アラーム 5 件 × (有効(1) 時(1) 分(1) 曜日ビット(1) スヌーズ幅(1))
    public void setAlarm(int index, Alarm alarm) {
        // Each record takes 5 bytes, so index 2 starts at byte 10. There is no range check, and an
        // index whose record runs past the buffer throws.
        int offset = index * 5;
        put8(offset, alarm.isEnabled() ? 1 : 0);
        put8(offset + 1, alarm.getHour());
        put8(offset + 2, alarm.getMinute());
        put8(offset + 3, alarm.getWeeks());
        put8(offset + 4, alarm.getWindow());
    }
}
