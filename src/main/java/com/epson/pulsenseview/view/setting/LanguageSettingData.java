package com.epson.pulsenseview.view.setting;

/**
 * One row of the language list: its label and whether it is the chosen language.
 */
public class LanguageSettingData {
    public String text;
    public boolean isChecked;

    public LanguageSettingData(String text, boolean isChecked) {
        this.text = text;
        this.isChecked = isChecked;
    }
}
