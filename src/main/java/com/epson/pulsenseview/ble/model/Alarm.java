/*
 * Mutable holder for one alarm. AlarmSettingModel.setAlarm writes each of its five fields as a
 * single byte, so only the low 8 bits of the int fields reach the device.
 */
package com.epson.pulsenseview.ble.model;

// アラーム 1 件
public class Alarm {
    private boolean enabled;
    private int hour;
    private int minute;
    private int weeks;
    private int window;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
    /**
     * weeks is written as the day-of-week bit byte of the alarm record.
     */
    public int getWeeks() { return weeks; }
    public void setWeeks(int weeks) { this.weeks = weeks; }
    public int getWindow() { return window; }
    public void setWindow(int window) { this.window = window; }
}
