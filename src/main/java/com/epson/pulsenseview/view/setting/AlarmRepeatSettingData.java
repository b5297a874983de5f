package com.epson.pulsenseview.view.setting;

/**
 * One day of the alarm repeat list: its label and whether the alarm repeats on it.
 */
public class AlarmRepeatSettingData {
    public String text;
    public boolean isChecked;

    public AlarmRepeatSettingData(String text, boolean isChecked) {
        this.text = text;
        this.isChecked = isChecked;
    }
}
