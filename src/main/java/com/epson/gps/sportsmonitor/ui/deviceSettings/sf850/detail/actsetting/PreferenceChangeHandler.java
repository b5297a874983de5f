/*
 * Receives every change on the activity-settings screen and routes it by keyResId. Most cases
 * write the new value into the fragment's shared settings object, then call the matching bind
 * method with mode 1. That refreshes the summary from the stored value without touching the
 * default. Range and period changes go through applyRangePickerValue, so limits and summaries are
 * recomputed. onPreferenceValueChange accepts every value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import com.epson.gps.clock.format.ExtendedSettingsPacket;
import com.epson.gps.clock.format.Range;
import com.epson.gps.clock.format.Source;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceChangeHandler
        implements CustomPreference.OnPreferenceChangeListener {

    // fields ------------------------------------------------------------------------------------
    final ActSettingFragment activity;
    // constructor -------------------------------------------------------------------------------
    PreferenceChangeHandler(ActSettingFragment activity) {
        this.activity = activity;
    }


    @Override
    public final void onPreferenceChanged(CustomPreference pref) {
        switch (pref.keyResId) {
            case R.string.act_set_main_data:
            {
                activity.applyRangePickerValue(pref);
                break;
            }
            case R.string.activity_setting_target:
            {
                int[] values = ((CustomNumberRangePickerDialogPreference)pref).getValues();
                // Only the start picker is kept, scaled by 100: {80, 5} stores 8000, the end digit
                // is dropped, and the rebind then shows {80, 0}.
                activity.settings.status.altitude = values[0] * 100;

                activity.bindNumberPreference(1, pref);
                break;
            }
            case R.string.act_set_hr_line:
            {
                final boolean isEnable = (Boolean) ((CustomCheckBoxPreference) pref).getValue();

                final WatchSettings watchSettings = (ExtendedSettingsPacket) activity.settings.alarms;
                final int rec = watchSettings.sampleCount;

                int composite;
                // Clears bit value 2 and sets it again only when checked, leaving other bits
                // alone; sampleCount 3 unchecked becomes 1, and 1 checked becomes 3.
                composite = rec & (~2);
                if(isEnable){
                    composite |= (2);
                }
                watchSettings.sampleCount = composite;

                break;
            }
            case R.string.act_set_speedpace_line:
            {
                final boolean isEnable = (Boolean) ((CustomCheckBoxPreference) pref).getValue();

                final WatchSettings watchSettings = (ExtendedSettingsPacket) activity.settings.alarms;
                final int rec = watchSettings.sampleCount;

                int composite;
                // Works like the act_set_hr_line case but on bit value 1, so 3 unchecked becomes
                // 2.
                composite = rec & (~1);
                if(isEnable){
                    composite |= (1);
                }
                watchSettings.sampleCount = composite;
                break;
            }

            case R.string.activity_setting_age:
            {
                // The list value is a string resource id, resolved here to text for the summary.
                // The range item is reapplied because applyRangePickerValue passes the period from
                // getTargetMonths into the limit check.
                pref.setSummaryText(activity.getString((Integer) pref.getValue()));
                CustomPreference rangePref = activity.findPreference(R.string.act_set_main_data);
                if(rangePref != null){
                    activity.applyRangePickerValue(rangePref);
                }
                break;
            }

            case R.string.act_set_activity: {
                final int current = (Integer)((CustomListDialogPreference) pref).getValue();

                // An id outside these three leaves alertMode unchanged; the rebind then shows the
                // stored mode, with unknown modes displayed as the stride entry.
                switch(current){
                    case R.string.activity_setting_auto:
                        activity.settings.alarms.setAlertMode(Source.AUTO);
                        break;
                    case R.string.activity_setting_hr:
                        activity.settings.alarms.setAlertMode(Source.HR);
                        break;
                    case R.string.activity_setting_stride:
                        activity.settings.alarms.setAlertMode(Source.STRIDE);
                        break;
                }

                activity.bindModePreference(1, pref);
                break;
            }
            case R.string.set_sensor_reset: {
                // Nothing is written here; the call only recomputes the summary from the sensors
                // fields and reinstalls the click handler.
                activity.bindResetPreference(pref);
                break;
            }
            case R.string.act_setting_display_time: {
                final int current = (Integer)((CustomNumberPickerDialogPreference) pref).getValue();

                // The picked value goes to setBrightness as is; bindCountPreference then shows it
                // clamped to 1..10.
                activity.settings.alarms.setBrightness(current);

                activity.bindCountPreference(1, pref);
                break;
            }
            case R.string.act_setting_unit: {
                final int current = (Integer)((CustomListDialogPreference) pref).getValue();

                // As in the activity list case, an unrecognised id leaves logMode unchanged before
                // the rebind.
                switch (current) {
                    case R.string.step_only:
                        activity.settings.alarms.logMode = Range.STEP_ONLY;
                        break;
                    case R.string.height_only:
                        activity.settings.alarms.logMode = Range.HEIGHT_ONLY;
                        break;
                    case R.string.step_and_height:
                        activity.settings.alarms.logMode = Range.STEP_AND_HEIGHT;
                        break;

                }
                activity.bindUnitPreference(1,pref);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Accepts every proposed value; all handling happens afterwards in onPreferenceChanged.
     */
    @Override
    public final boolean onPreferenceValueChange(CustomPreference pref, Object value) {
        return true;
    }
}
