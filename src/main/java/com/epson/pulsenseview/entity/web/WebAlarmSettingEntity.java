/*
 * Holds five separate alarm slots, each with its own getter and setter. Every slot starts null and
 * stays null until it is set. Nothing links one slot to another or checks their order.
 */
package com.epson.pulsenseview.entity.web;

public class WebAlarmSettingEntity {
    /**
     * Slot numbers come from the field names, so adding a sixth slot means adding a new field and
     * accessor pair, not a list index.
     */
    private alarm alarm1;
    private alarm alarm2;
    private alarm alarm3;
    private alarm alarm4;
    private alarm alarm5;
    public alarm getAlarm1() {
        return alarm1;
    }
    public void setAlarm1(alarm alarm1) {
        this.alarm1 = alarm1;
    }
    public alarm getAlarm2() {
        return alarm2;
    }
    public void setAlarm2(alarm alarm2) {
        this.alarm2 = alarm2;
    }
    public alarm getAlarm3() {
        return alarm3;
    }
    public void setAlarm3(alarm alarm3) {
        this.alarm3 = alarm3;
    }
    public alarm getAlarm4() {
        return alarm4;
    }
    public void setAlarm4(alarm alarm4) {
        this.alarm4 = alarm4;
    }
    public alarm getAlarm5() {
        return alarm5;
    }
    public void setAlarm5(alarm alarm5) {
        this.alarm5 = alarm5;
    }
}
