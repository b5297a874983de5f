/*
 * Mirrors DependentLimitListener for the end picker: while the start picker is at its upper bound,
 * an end digit above maxValue is set back to maxValue. It receives the same maxWeight and
 * rangeDiff as the start-side listener.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

/**
 * 　End側のリスナー
 */
final class UpperLimitListener
        implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {

    final ActSettingFragment activity;
    private final int compareValue;
    private final int maxValue;
    private final CustomNumberRangePickerDialogPreference preference;

    public UpperLimitListener(ActSettingFragment activity, CustomNumberRangePickerDialogPreference preference, int value, int shift) {
        this.activity = activity;
        this.preference = preference;
        compareValue = value;
        maxValue = shift;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i) {
        final int start = preference.startPicker.getValue();

        // i is the new end value. With the metric bound of 180 and limit 0, any end digit is reset
        // to 0, so the range cannot exceed 180.0.
        if(start == compareValue){
            if(i > maxValue){
                numberPicker.setValue(maxValue);
            }
        }
    }
}
