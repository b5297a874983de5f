/*
 * Keeps the range item's two pickers consistent from the start side: when the start picker reaches
 * its upper bound, an end digit above the allowed limit is pulled down to it. ActSettingFragment
 * passes maxWeight as compareValue and rangeDiff as maxValue.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

/**
 * 　スタート側のリスナー
 *
 */
final class DependentLimitListener
        implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {

    final ActSettingFragment activity;
    private final int compareValue;
    private final int maxValue;
    private final CustomNumberRangePickerDialogPreference preference;

    public DependentLimitListener(ActSettingFragment activity, CustomNumberRangePickerDialogPreference preference, int value, int shift) {
        this.activity = activity;
        this.preference = preference;
        compareValue = value;
        maxValue = shift;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i) {

        NumberPicker end = preference.endPicker;

        //ｅｎｄの値を取得
        final int endValue = end.getValue();

        // In imperial mode, moving the start to 396 while the end shows a digit above 8 sets the
        // end to 8; in metric, the end is forced to 0 at 180.
        if(i == compareValue){
            if(endValue > maxValue){
                end.setValue(maxValue);
            }
        }
    }
}
