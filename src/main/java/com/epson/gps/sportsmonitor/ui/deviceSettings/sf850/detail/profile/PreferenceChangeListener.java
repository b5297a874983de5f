/*
 * Writes edits from the profile preferences back into the owning ProfileFragment's profileData
 * record, then asks the fragment to refresh that preference. Each preference key maps to one
 * field: the upper and lower limits to hour and minute, the birthdate to year, month and day,
 * height and stride to the low and high limits of the current unit system, and the strain list to
 * the fix mode. When one limit changes, the range of the opposite limit's picker is narrowed so
 * that lower stays below upper. Every refresh passes 1, so the fragment's init methods leave the
 * stored default value untouched.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.profile;

import com.epson.gps.data.SettingKey;
import com.epson.gps.config2.FixQuality;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDatePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.Calendar;
import java.util.Date;

final class PreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final ProfileFragment owner;

    PreferenceChangeListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    // Package-visible constructor used by the owning fragment; the byte is only a marker.
    @Override
    public final boolean onPreferenceValueChange(final CustomPreference pref, final Object newValue) {
        // Every proposed value is accepted; all work happens in onPreferenceChanged.
        return true;
    }

    @Override
    public final void onPreferenceChanged(final CustomPreference pref) {
        Object pref2;
        CustomNumberPickerDialogPreference updated;
        switch (pref.keyResId) {
            case R.string.key_profile_upper_limit: {
                // The new number is read from the preference's default value, not from a value
                // passed in.
                final int newVal = (Integer)((CustomNumberPickerDialogPreference)pref).getDefaultValue();
                owner.profileData.setHour(newVal);
                updated = (CustomNumberPickerDialogPreference) owner.findPreferenceByResId(R.string.key_profile_lower_limit);
                if (updated != null) {
                    // The lower limit may then reach one below the new upper limit; for example,
                    // upper 150 gives lower a range of 28 to 149.
                    updated.setRange(28, newVal - 1);
                }
                owner.initUpperLimitPicker(1, pref);
                break;
            }
            case R.string.key_profile_lower_limit: {
                final int newVal = (Integer)((CustomNumberPickerDialogPreference)pref).getDefaultValue();
                owner.profileData.setMinute(newVal);
                updated = (CustomNumberPickerDialogPreference) owner.findPreferenceByResId(R.string.key_profile_upper_limit);
                if (updated != null) {
                    // Likewise the upper limit then starts one above the lower; for example, lower
                    // 60 gives upper a range of 61 to 240.
                    updated.setRange(newVal + 1, 240);
                }
                owner.initLowerLimitPicker(1, pref);
                break;
            }
            case R.string.key_profile_birthdate: {
                final Date newVal = (Date)((CustomDatePickerDialogPreference)pref).getDefaultValue();
                Calendar cal = Calendar.getInstance();
                cal.setTime(newVal);
                owner.profileData.setYear(cal.get(Calendar.YEAR));
                // Calendar months are zero-based, so 1 is added to store January as 1;
                // initBirthdatePicker subtracts it again.
                owner.profileData.setMonth(cal.get(Calendar.MONTH) + 1);
                owner.profileData.setDay(cal.get(Calendar.DAY_OF_MONTH));
                owner.initBirthdatePicker(1, pref);
                break;
            }
            case R.string.key_profile_height: {
                final int newVal = (Integer)((CustomNumberPickerDialogPreference)pref).getDefaultValue();
                // The global display format chooses the metric or imperial slot; any value other
                // than IMPERIAL writes the metric slot.
                final int mode = AppGlobals.gpsState.alarms.displayFormat;
                switch (mode) {
                    case Mode.METRIC:
                        owner.profileData.setLowLimit(SettingKey.METRIC, newVal);
                        break;
                    case Mode.IMPERIAL:
                        owner.profileData.setLowLimit(SettingKey.IMPERIAL, newVal);
                        break;
                    default:
                        owner.profileData.setLowLimit(SettingKey.METRIC, newVal);
                        break;
                }
                // The height key is shown and refreshed by initWeightPicker.
                owner.initWeightPicker(1, pref);
                break;
            }
            case R.string.key_profile_strain:
                pref2 = ((CustomListDialogPreference)pref).getValue();
                // The list value is a string resource id; an id other than the GPS or GLONASS
                // label leaves mode unchanged.
                switch ((Integer)pref2) {
                    case R.string.label_fix_mode_gps:
                        owner.profileData.mode = FixQuality.GPS;
                        break;
                    case R.string.label_fix_mode_glonass:
                        owner.profileData.mode = FixQuality.GLONASS;
                        break;
                }
                owner.initListPicker(1, pref);
                break;
            case R.string.key_profile_stride: {
                final int newVal = (Integer)((CustomNumberPickerDialogPreference)pref).getDefaultValue();
                // Same unit choice as for height, but the value goes to the high limit.
                final int mode = AppGlobals.gpsState.alarms.displayFormat;
                switch (mode) {
                    case Mode.METRIC:
                        owner.profileData.setHighLimit(SettingKey.METRIC, newVal);
                        break;
                    case Mode.IMPERIAL:
                        owner.profileData.setHighLimit(SettingKey.IMPERIAL, newVal);
                        break;
                    default:
                        owner.profileData.setHighLimit(SettingKey.METRIC, newVal);
                        break;
                }
                owner.initStridePicker(1, pref);
                break;
            }
        }
    }
}
