/*
 * Shows the device's system settings as a preference screen whose rows mirror fields of the
 * DeviceSettings object taken from AppGlobals.gpsState. onCreate loads the preference XML and
 * keeps that object. setupContent then walks each row, attaches the shared
 * PreferenceChangeHandler, fills the row in mode 0 and remembers it. Later, rows are redrawn in
 * mode 1 when the fragment restarts after a stop, when a row reports a configuration change, and
 * from the handler after an edit. updatePreference routes each row by key resource id to a method
 * that maps the stored setting constant to a checkbox state or a string resource id.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.system;

import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.common.support.IntegerHeadList;
import com.epson.gps.common.support.ResourceUtils;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.Enable;
import com.epson.gps.clock.format.Filter;
import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Level;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.Option;
import com.epson.gps.clock.format.State;
import com.epson.gps.clock.format.Status2;
import com.epson.gps.clock.format.Switch2;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.TimeOffsetOptions;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.ArrayList;
import java.util.List;

public final class SystemSettingFragment extends DetailPreferenceFragment
{
    /**
     * Every row seen by setupContent, kept so that onStart can redraw them all.
     */
    private List<CustomPreference> preferences; 
    /**
     * True from onCreate until the first onStop; once it is false, each later onStart redraws all
     * rows.
     */
    private boolean visible;
    /**
     * Package-visible so that PreferenceChangeHandler can write edits into it; it is the same
     * object as AppGlobals.gpsState at the time onCreate ran.
     */
    DeviceSettings settings;

    /**
     * Built with this fragment before onCreate has set settings; the handler reads settings only
     * when a change arrives.
     */
    private final PreferenceChangeHandler changeListener = new PreferenceChangeHandler(this);

    @Override
    public CharSequence getTitle()
    {
        return new ResourceText(R.string.im_device_setting_detail_system);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = new ArrayList<CustomPreference>();
        settings = AppGlobals.gpsState;
        setPreferencesFromResource(R.xml.preferences_system_setting);
        visible = true;
    }

    @Override
    public void setupContent(Bundle savedInstanceState)
    {
        // Mode 0 records each row's default value and initial checkbox state from the current
        // settings.
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); i++)
        {
            final CustomPreference preference = 
                preferenceManager.preferenceScreen.getPreference(i);
            preference.changeListener = changeListener;
            updatePreference(0, preference);
            preferences.add(preference);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The first start after onCreate skips this step; after a stop, each remembered row is
        // redrawn from settings in mode 1.
        if (!visible)
        {
            for (CustomPreference pref : preferences)
            {
                updatePreference(1, pref);
            }
        }
    }

    @Override
    public void onStop()
    {
        // Cleared before the superclass call so that the next onStart performs the redraw.
        visible = false;
        super.onStop();
    }

    @Override
    public void onPreferenceConfigurationChanged(CustomPreference pref, Configuration config)
    {
        super.onPreferenceConfigurationChanged(pref, config);
        // Reapplies the row's summary and value after the superclass has handled the configuration
        // change.
        updatePreference(1, pref);
    }

    // Mode 0 also initializes the default value and checked state; mode 1 only refreshes the display.
    private void updatePreference(int updateMode, CustomPreference preference)
    {
        // A row whose key is not listed below is left as it was loaded.
        int key = preference.keyResId;
        switch (key)
        {
        case R.string.im_device_setting_detail_system_item_vibration:
            updateFirstCheck(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_gps_receive:
            updateOptionCheck(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_aux_receive:
            updateAuxCheck(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_extra_tones_receive:
            updateExtraCheck(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_time_format:
            updateTimeFormat(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_time_display:
            updateSecondCheck(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_time_zone:
            // The time zone row ignores the mode, because updateListSummary always rewrites its
            // default value.
            updateListSummary(preference);
            break;
        case R.string.im_device_setting_detail_system_item_update_interval:
            updateModeCheckbox(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_units:
            updateDistanceUnit(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_display_backlight:
            updateDisplayOption(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_display_contrast:
            updateSecondaryList(updateMode, preference);
            break;
        case R.string.im_device_setting_detail_system_item_simple_power_save:
            updateFeatureCheckbox(updateMode, preference);
            break;
        }
    }

    /**
     * Maps displayFormat METRIC or IMPERIAL to the matching units string id and sets it as both
     * summary and selected value; any other value leaves the row untouched. The selected value is
     * a string id, which the handler compares with the miles-and-mph id.
     */
    final void updateDistanceUnit(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int resID = -1;
        int settingValue = settings.alarms.displayFormat;
        switch (settingValue)
        {
        case Mode.METRIC:
            resID = R.string.im_device_setting_detail_system_item_units_km_and_kph;
            break;
        case Mode.IMPERIAL:
            resID = R.string.im_device_setting_detail_system_item_units_miles_and_mph;
            break;
        }
        if (resID != -1)
        {
            preference.setSummary(resID);
            if (updateMode == 0)
            {
                preference.defaultValue = resID;
            }
            ((CustomListDialogPreference) preference).setValue(resID);
        }
    }

    /**
     * Same steps as updateDistanceUnit, but for hourFormat: HOUR12 and HOUR24 map to the 12h and
     * 24h string ids.
     */
    final void updateTimeFormat(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        ClockFormat settingValue = settings.alarms.hourFormat;
        int resID = -1;

        switch (settingValue)
        {
        case HOUR12:
            resID = R.string.im_device_setting_detail_system_item_time_format_12h;
            break;
        case HOUR24:
            resID = R.string.im_device_setting_detail_system_item_time_format_24h;
            break;
        }
        if (resID != -1)
        {
            preference.setSummary(resID);
            if (updateMode == 0)
            {
                preference.defaultValue = resID;
            }
            ((CustomListDialogPreference) preference).setValue(resID);
        }
    }

    /**
     * Checkbox rows act only in mode 0, where HALF_HOUR and ONE_HOUR both show as checked and OFF
     * shows as unchecked. Any other interval value, or mode 1, changes nothing except the text
     * colour mode.
     */
    private void updateModeCheckbox(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.updateInterval;

        switch (settingValue)
        {
        case Interval.OFF:
            if (updateMode == 0)
            {
                preference.defaultValue = false;
                ((CustomCheckBoxPreference) preference).setDependencyMet(false);
            }
            break;
        case Interval.HALF_HOUR:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        case Interval.ONE_HOUR:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        }
    }

    /**
     * distanceUnit backs the simple power save row: Option.ON is checked and Option.OFF is
     * unchecked, in mode 0 only.
     */
    private void updateFeatureCheckbox(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.distanceUnit;

        switch (settingValue)
        {
        case Option.ON:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        case Option.OFF:
            if (updateMode == 0)
            {
                preference.defaultValue = false;
                ((CustomCheckBoxPreference) preference).setDependencyMet(false);
            }
            break;
        }
    }

    /**
     * Serves the time zone row. The text colour mode follows distanceUnit: OFF gives 0, and ON or
     * any other value gives 1. The offset is then turned into a string id by getOptionIndex, and
     * that id becomes the summary, the default value and the selected value. When the offset has
     * no matching option or the fragment is detached, only the colour changes.
     */
    void updateListSummary(CustomPreference preference)
    {
        int settingValue = settings.alarms.distanceUnit;

        switch (settingValue)
        {
        case Option.ON:
            preference.setTextColorMode(1);
            break;
        case Option.OFF:
            preference.setTextColorMode(0);
            break;
        default:
            preference.setTextColorMode(1);
        }

        settingValue = getOptionIndex(settings.alarms.timeZoneOffset);
        if (settingValue != -1)
        {
            preference.setSummaryText(getString(settingValue));
            preference.defaultValue = settingValue;
            ((CustomListDialogPreference) preference).setValue(settingValue);
        }
    }

    /**
     * Maps autoLight AUTO or MANUAL to the backlight string ids, with the same summary, default
     * and value steps as updateDistanceUnit.
     */
    final void updateDisplayOption(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.autoLight;
        int resID = -1;

        switch (settingValue)
        {
        case State.AUTO:
            resID = R.string.im_device_setting_detail_system_item_display_backlight_auto;
            break;
        case State.MANUAL:
            resID = R.string.im_device_setting_detail_system_item_display_backlight_manual;
            break;
        }
        if (resID != -1)
        {
            preference.setSummary(resID);
            if (updateMode == 0)
            {
                preference.defaultValue = resID;
            }
            ((CustomListDialogPreference) preference).setValue(resID);
        }
    }

    /**
     * Vibration row: Filter.ON is checked and Filter.OFF is unchecked, in mode 0 only.
     */
    private void updateFirstCheck(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.vibration;

        switch (settingValue)
        {
        case Filter.ON:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        case Filter.OFF:
            if (updateMode == 0)
            {
                preference.defaultValue = false;
                ((CustomCheckBoxPreference) preference).setDependencyMet(false);
            }
            break;
        }
    }

    /**
     * Time display row: Enable.ON is checked and Enable.OFF is unchecked, in mode 0 only.
     */
    private void updateSecondCheck(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.dataDisplay;

        switch (settingValue)
        {
        case Enable.ON:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        case Enable.OFF:
            if (updateMode == 0)
            {
                preference.defaultValue = false;
                ((CustomCheckBoxPreference) preference).setDependencyMet(false);
            }
            break;
        }
    }

    /**
     * contrast is used as a position in this table, where 1, 2 and 3 are dark, normal and light,
     * matching the indices PreferenceChangeHandler stores. For example, contrast 3 gives the light
     * string id, which becomes the summary and the selected value.
     */
    final void updateSecondaryList(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.contrast;
        int resID = (new int[] {
                -1,
                R.string.im_device_setting_detail_system_item_display_contrast_dark,
                R.string.im_device_setting_detail_system_item_display_contrast_normal,
                R.string.im_device_setting_detail_system_item_display_contrast_light
        })[settingValue];

        preference.setSummaryText(getString(resID));
        if (updateMode == 0)
        {
            preference.defaultValue = resID;
        }
        ((CustomListDialogPreference) preference).setValue(resID);
    }

    /**
     * GPS receive row: Switch2.ON is checked and Switch2.OFF is unchecked, in mode 0 only.
     */
    private void updateOptionCheck(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.gpsMode;

        switch (settingValue)
        {
        case Switch2.ON:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        case Switch2.OFF:
            if (updateMode == 0)
            {
                preference.defaultValue = false;
                ((CustomCheckBoxPreference) preference).setDependencyMet(false);
            }
            break;
        }
    }

    /**
     * Aux receive row: Status2.ON is checked and Status2.OFF is unchecked, in mode 0 only.
     */
    private void updateAuxCheck(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.sensorMode;

        switch (settingValue)
        {
        case Status2.ON:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        case Status2.OFF:
            if (updateMode == 0)
            {
                preference.defaultValue = false;
                ((CustomCheckBoxPreference) preference).setDependencyMet(false);
            }
            break;
        }
    }

    /**
     * Extra tones row: Level.ON is checked and Level.OFF is unchecked, in mode 0 only.
     */
    private void updateExtraCheck(int updateMode, CustomPreference preference)
    {
        preference.setTextColorMode(0);
        int settingValue = settings.alarms.soundMode;

        switch (settingValue)
        {
        case Level.ON:
            if (updateMode == 0)
            {
                preference.defaultValue = true;
                ((CustomCheckBoxPreference) preference).setDependencyMet(true);
            }
            break;
        case Level.OFF:
            if (updateMode == 0)
            {
                preference.defaultValue = false;
                ((CustomCheckBoxPreference) preference).setDependencyMet(false);
            }
            break;
        }
    }

    /**
     * Returns a string resource id, not a position. The loop does not stop at a match, so if an
     * offset appears twice, the later position wins. That position is then converted to the id at
     * the same position in R.array.time_zone_offset_ids; for example, an offset found at position
     * 4 returns the fifth id. Returns -1 when the offset is absent or the fragment is detached,
     * because getResources needs an attached fragment.
     */
    private int getOptionIndex(int settingValue)
    {
        int index = -1;
        IntegerHeadList headValues = TimeOffsetOptions.createTimeOffsetOptions();
        for (int i = 0, n = headValues.size(); i < n; i++)
        {
            if (headValues.get(i) == settingValue)
            {
                index = i;
            }
        }
        if (!isAdded() || index == -1)
        {
            return -1;
        }

        return ResourceUtils.resourceIdAt(R.array.time_zone_offset_ids, index, getResources());
    }
}
