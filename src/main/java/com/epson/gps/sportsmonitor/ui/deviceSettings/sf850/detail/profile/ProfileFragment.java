/*
 * Builds the device profile settings screen from an XML preference resource and keeps each
 * preference in step with a ConfigRecord. setupContent attaches one shared
 * PreferenceChangeListener to each top-level preference and initializes it in mode 0, which also
 * records the preference's default value. Configuration changes re-run the same init in mode 1.
 * The init methods read profileData, set ranges, unit labels, summary and picker value, and the
 * listener calls them again after writing a new value. They rely on profileData, which onCreate
 * assigns.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.profile;

import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.config2.ConfigRecord;
import com.epson.gps.config2.FixQuality;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.widget.CustomDatePicker;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDatePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.Calendar;
import java.util.Date;

public final class ProfileFragment extends DetailPreferenceFragment {
    /**
     * One listener instance serves every preference; it keeps this fragment to reach profileData
     * and the init methods.
     */
    private final PreferenceChangeListener changeListener = new PreferenceChangeListener(this);

    ConfigRecord profileData;

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.title_settings_device_profile);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the same object as AppGlobals.gpsState.profile, so every edit made through
        // this screen changes that global record.
        profileData = (ConfigRecord)AppGlobals.gpsState.profile;
        setPreferencesFromResource(R.xml.preferences_profile);
    }

    @Override
    public final void setupContent(final Bundle savedInstanceState) {
        // Only the screen's direct children are visited, and each gets the listener before its
        // first init.
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
            CustomPreference pref = preferenceManager.preferenceScreen.getPreference(i);
            pref.changeListener = changeListener;
            updatePreference(0, pref);
        }
        getActivity().setTitle(getTitle());
    }

    @Override
    public final void onPreferenceConfigurationChanged(final CustomPreference pref, final Configuration newConfig) {
        super.onPreferenceConfigurationChanged(pref, newConfig);
        updatePreference(1, pref);
    }

    /**
     * Mode 0 is the first setup and also stores the current value as the preference's default; any
     * other mode refreshes the display only. Keys not listed here are left untouched.
     */
    private void updatePreference(final int visibleMode, final CustomPreference pref) {
        switch (pref.keyResId) {
            case R.string.key_profile_upper_limit:
                initUpperLimitPicker(visibleMode, pref);
                break;
            case R.string.key_profile_lower_limit:
                initLowerLimitPicker(visibleMode, pref);
                break;
            case R.string.key_profile_birthdate:
                initBirthdatePicker(visibleMode, pref);
                break;
            case R.string.key_profile_height:
                initWeightPicker(visibleMode, pref);
                break;
            case R.string.key_profile_strain:
                initListPicker(visibleMode, pref);
                break;
            case R.string.key_profile_stride:
                initStridePicker(visibleMode, pref);
                break;
        }
    }

    /**
     * Fills the height key's number picker from the low limit of the current unit system. Metric
     * uses range 100 to 280 with the kg label, imperial uses 36 to 112 with the lbs label, and any
     * other display format falls back to metric.
     */
    final void initWeightPicker(final int visibleMode, final CustomPreference pref) {
        pref.setTextColorMode(0);

        final CustomNumberPickerDialogPreference numPicker = (CustomNumberPickerDialogPreference) pref;
        int weight;

        switch (AppGlobals.gpsState.alarms.displayFormat) {
            case Mode.METRIC:
                weight = profileData.getLowLimit(SettingKey.METRIC);
                numPicker.setValueLabelResId(R.string.label_weight_kg);
                numPicker.setRange(100, 280);
                // setFormat receives the number with the unit label appended, for example 150
                // followed by the kg label.
                numPicker.setFormat(weight + getString(R.string.label_weight_kg));
                break;
            case Mode.IMPERIAL:
                weight = profileData.getLowLimit(SettingKey.IMPERIAL);
                numPicker.setValueLabelResId(R.string.label_weight_lbs);
                numPicker.setRange(36, 112);
                numPicker.setFormat(weight + getString(R.string.label_weight_lbs));
                break;
            default:
                weight = profileData.getLowLimit(SettingKey.METRIC);
                numPicker.setValueLabelResId(R.string.label_weight_kg);
                numPicker.setRange(100, 280);
                numPicker.setFormat(weight + getString(R.string.label_weight_kg));
                break;
        }
        numPicker.setValue(weight);

        if (visibleMode == 0) {
            // Only the first setup stores defaultValue; PreferenceChangeListener later reads the
            // chosen number back through getDefaultValue.
            pref.defaultValue = weight;
        }
    }

    /**
     * Same pattern as initWeightPicker but from the high limit. Metric uses 10 to 330 with the cm
     * label, imperial uses 22 to 728 with the in label, and the summary shows the value with its
     * unit, for example 75 followed by the cm label.
     */
    final void initStridePicker(final int visibleMode, final CustomPreference pref) {
        pref.setTextColorMode(0);

        final CustomNumberPickerDialogPreference numPicker = (CustomNumberPickerDialogPreference) pref;
        int stride;

        switch (AppGlobals.gpsState.alarms.displayFormat) {
            case Mode.METRIC:
                stride = profileData.getHighLimit(SettingKey.METRIC);
                numPicker.setValueLabelResId(R.string.label_stride_cm);
                numPicker.setRange(10, 330);
                numPicker.setValue(stride);
                pref.setSummaryText(stride + getString(R.string.label_stride_cm));
                break;
            case Mode.IMPERIAL:
                stride = profileData.getHighLimit(SettingKey.IMPERIAL);
                numPicker.setValueLabelResId(R.string.label_stride_in);
                numPicker.setRange(22, 728);
                numPicker.setValue(stride);
                pref.setSummaryText(stride + getString(R.string.label_stride_in));
                break;
            default:
                stride = profileData.getHighLimit(SettingKey.METRIC);
                numPicker.setValueLabelResId(R.string.label_stride_cm);
                numPicker.setRange(10, 330);
                numPicker.setValue(stride);
                pref.setSummaryText(stride + getString(R.string.label_stride_cm));
                break;
        }

        if (visibleMode == 0) {
            pref.defaultValue = stride;
        }
    }

    final void initBirthdatePicker(final int visibleMode, final CustomPreference pref) {
        pref.setTextColorMode(0);

        final Calendar cal = Calendar.getInstance();
        // The stored month is 1-based, so 1 is subtracted for Calendar. Time fields and
        // milliseconds are zeroed so the date falls at local midnight.
        cal.set(profileData.year, profileData.month - 1, profileData.day, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        final Date date = cal.getTime();

        // The summary uses the activity's locale-dependent date format.
        final java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(getActivity());
        String d = df.format(date);
        pref.setSummaryText(d);

        if (visibleMode == 0) {
            pref.defaultValue = date;

            final Calendar calMin = Calendar.getInstance();
            final Calendar calMax = Calendar.getInstance();
            // The bounds, 1 January 1910 to 31 December 2030, are set only on first setup; refresh
            // calls leave them as they were.
            calMin.set(1910, 0, 1, 0, 0, 0);
            calMax.set(2030, 11, 31, 0, 0, 0);

            final CustomDatePicker datePicker = ((CustomDatePickerDialogPreference)pref).datePicker;
            datePicker.setMinDate(calMin.getTimeInMillis());
            datePicker.setMaxDate(calMax.getTimeInMillis());
        }

        ((CustomDatePickerDialogPreference)pref).setDate(date);
    }

    final void initListPicker(final int visibleMode, final CustomPreference pref) {
        pref.setTextColorMode(0);

        int resId;
        final int fq = profileData.mode;
        // Only GLONASS has its own label; every other mode shows the GPS label. The resource id
        // itself becomes the list value, which is the value PreferenceChangeListener switches on.
        switch (fq) {
            case FixQuality.GLONASS:
                resId = R.string.label_fix_mode_glonass;
                break;
            default:
                resId = R.string.label_fix_mode_gps;
                break;
        }
        pref.setSummary(resId);

        if (visibleMode == 0) {
            pref.defaultValue = resId;
        }
        ((CustomListDialogPreference)pref).setValue(resId);
    }

    /**
     * The upper limit is stored in hour and ranges from one above the lower limit to 240. When
     * minute is 0, the low bound is 29, one above the lower limit's minimum of 28; for example,
     * minute 60 gives 61 to 240.
     */
    final void initUpperLimitPicker(final int visibleMode, final CustomPreference pref) {
        pref.setTextColorMode(0);

        final int profileUpper = profileData.hour;
        if (profileData.minute == 0) {
            ((CustomNumberPickerDialogPreference)pref).setRange(29, 240);
        } else {
            ((CustomNumberPickerDialogPreference)pref).setRange(profileData.minute + 1, 240);
        }
        // The summary is the bare number, without a unit label.
        pref.setSummaryText(Integer.toString(profileUpper));

        if (visibleMode == 0) {
            pref.defaultValue = profileUpper;
        }
        ((CustomNumberPickerDialogPreference)pref).setValue(profileUpper);
    }

    /**
     * Mirrors initUpperLimitPicker. The lower limit is stored in minute and ranges from 28 up to
     * one below hour, or up to 239 when hour is 0; for example, hour 180 gives 28 to 179.
     */
    final void initLowerLimitPicker(final int visibleMode, final CustomPreference pref) {
        pref.setTextColorMode(0);

        final int profileLower = profileData.minute;
        if (profileData.hour == 0) {
            ((CustomNumberPickerDialogPreference)pref).setRange(28, 239);
        } else {
            ((CustomNumberPickerDialogPreference)pref).setRange(28, profileData.hour - 1);
        }
        pref.setSummaryText(Integer.toString(profileLower));

        if (visibleMode == 0) {
            pref.defaultValue = profileLower;
        }
        ((CustomNumberPickerDialogPreference)pref).setValue(profileLower);
    }
}
