/*
 * Gives typed access to the 16-byte device settings block through the base class's byte accessors.
 * On/off settings are stored as 0 or 1, and single-choice settings as an enum ordinal, read back
 * through that enum's order lookup. Multi-choice settings are packed as bit flags from and to
 * EnumSets, and two update times are read from bytes 8 and 12. Clock, language and unit can only
 * be written here.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.constant.LED;
import com.epson.pulsenseview.ble.constant.Language;
import com.epson.pulsenseview.ble.constant.Notification;
import com.epson.pulsenseview.ble.constant.Unit;
import com.epson.pulsenseview.ble.constant.Vibration;
import com.epson.pulsenseview.ble.constant.ZoneAlarm;

import java.util.EnumSet;

public class SystemSettingModel extends BleDeviceDataModel {
    public SystemSettingModel(byte[] data) {
        super(data, 16);
    }

    // 時計(1) LED(1) 言語(1) 単位(1) バイブ(1) ゾーンアラーム(1) 通知(1) バイブ詳細(1) ゾーンアラーム更新日時(4) バイブ更新日時(4)
    public void setClock(boolean clock) { put8(0, clock ? 1 : 0); }
    public LED getLED() { return LED.order(u8(1)); }
    /**
     * Writing ordinal() ties the stored byte to LED's declaration order, so reordering its
     * constants changes what the device receives; the same holds for Language, Unit and ZoneAlarm.
     */
    public void setLED(LED led) { put8(1, led.ordinal()); }
    public void setLanguage(Language language) { put8(2, language.ordinal()); }
    public void setUnit(Unit unit) { put8(3, unit.ordinal()); }
    /**
     * Any nonzero byte reads as on, while setVibration writes only 0 or 1.
     */
    public boolean getVibration() { return u8(4) != 0; }
    public void setVibration(boolean vibration) { put8(4, vibration ? 1 : 0); }
    public ZoneAlarm getZoneAlarm() { return ZoneAlarm.order(u8(5)); }
    public void setZoneAlarm(ZoneAlarm zoneAlarm) { put8(5, zoneAlarm.ordinal()); }
    public EnumSet<Notification> getNotification() { return Notification.makeEnumSet(u8(6)); }
    /**
     * The whole set is packed into the single byte at offset 6, replacing every flag stored there.
     */
    public void setNotification(EnumSet<Notification> notification) { put8(6, Notification.makeBitFlags(notification)); }
    public EnumSet<Vibration> getVibrationForPS600() { return Vibration.makeEnumSet(u8(7)); }
    public void setVibrationForPS600(EnumSet<Vibration> vibration) { put8(7, (int) Vibration.makeBitFlags(vibration)); }
    public long getZoneAlarmUpdateAt() { return u32(8); }
    public long getVibrationSettingUpdateAt() { return u32(12); }
}
