/*
 * Describes a single alarm as five text fields and serves as the type of each slot in
 * WebAlarmSettingEntity. No value is parsed or range-checked, so time and day strings are kept
 * exactly as set.
 */
package com.epson.pulsenseview.entity.web;

public class alarm {
    /**
     * delete_flag and enable_flag are separate strings that this class does not relate, so an
     * alarm can hold any combination of the two.
     */
    private String alarm_time;
    private String check_window;
    private String delete_flag;
    private String enable_flag;
    private String move_day;

    public String getEnable_flag() {
        return this.enable_flag;
    }

    public void setEnable_flag(String enable_flag) {
        this.enable_flag = enable_flag;
    }

    public String getAlarm_time() {
        return this.alarm_time;
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getMove_day() {
        return this.move_day;
    }

    public void setMove_day(String move_day) {
        this.move_day = move_day;
    }

    public String getCheck_window() {
        return this.check_window;
    }

    public void setCheck_window(String check_window) {
        this.check_window = check_window;
    }

    public String getDelete_flag() {
        return this.delete_flag;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }
}
