/*
 * Reads one 16-byte event marker record, following the layout in the comment below. getEvent
 * throws when the type byte is neither 0 nor 1.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.constant.EventType;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;

public class EventMarkerModel extends BleDeviceDataModel {
    public EventMarkerModel(byte[] data) {
        super(data, 16);
    }

    // 種別(1) 脈拍(1) 日付(4) 時刻(3) タイムゾーン(1) サマータイム(1)
    public EventType getEvent() { return EventType.order(u8(0)); }
    public long getPulse() { return u8(1); }
    public SimpleDate getDate() { return date(2); }
    public SimpleTime getTime() { return time(6); }
    /**
     * Time zone and DST offset are read signed, so negative offsets survive: 0xFF gives -1.
     */
    public int getTimeZone() { return s8(9); }
    public int getDstOffset() { return s8(10); }
}
