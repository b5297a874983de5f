/*
 * Turns each edited system-setting row into a write on the fragment's shared settings.alarms
 * object, then redraws the affected rows through the fragment's update methods in refresh mode 1.
 * onPreferenceChanged dispatches on the row's key resource id: checkbox rows map their Boolean
 * value to an ON/OFF constant, and list rows compare the selected string resource id. Some cases
 * touch more than one field. The update-interval value depends on the time zone offset, a units
 * change also clamps limits in the profile and status, and the power-save toggle restyles the time
 * zone row.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.system;

import com.epson.gps.common.support.ResourceUtils;
import com.epson.gps.data.SettingKey;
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
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.TimeOffsetOptions;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.DisplayLimits;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.LimitApplier;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * One instance is built by SystemSettingFragment in a field initializer and attached to every row
 * in setupContent.
 */
final class PreferenceChangeHandler implements CustomPreference.OnPreferenceChangeListener
{
    /**
     * The owning fragment; its settings field is the object every case writes into, and its update
     * methods redraw the rows.
     */
    final SystemSettingFragment fragment;

    PreferenceChangeHandler(SystemSettingFragment frag)
    {
        fragment = frag;
    }

    @Override
    public void onPreferenceChanged(CustomPreference pref)
    {
        // A key that matches no case falls through the switch and changes nothing.
        int resId = pref.keyResId;

        switch (resId)
        {
        case R.string.im_device_setting_detail_system_item_vibration:
            // This needs a CustomCheckBoxPreference whose value is a Boolean; the same holds for
            // every checkbox case below.
            if ((Boolean) ((CustomCheckBoxPreference) pref).getValue())
            {
                fragment.settings.alarms.vibration = Filter.ON;
            } else
            {
                fragment.settings.alarms.vibration = Filter.OFF;
            }
            break;
        case R.string.im_device_setting_detail_system_item_time_display:
            if ((Boolean) ((CustomCheckBoxPreference) pref).getValue())
            {
                fragment.settings.alarms.dataDisplay = Enable.ON;
            } else
            {
                fragment.settings.alarms.dataDisplay = Enable.OFF;
            }
            break;
        case R.string.im_device_setting_detail_system_item_gps_receive:
            if ((Boolean) ((CustomCheckBoxPreference) pref).getValue())
            {
                fragment.settings.alarms.gpsMode = Switch2.ON;
            } else
            {
                fragment.settings.alarms.gpsMode = Switch2.OFF;
            }
            break;
        case R.string.im_device_setting_detail_system_item_aux_receive:
            if ((Boolean) ((CustomCheckBoxPreference) pref).getValue())
            {
                fragment.settings.alarms.sensorMode = Status2.ON;
            } else
            {
                fragment.settings.alarms.sensorMode = Status2.OFF;
            }
            break;
        case R.string.im_device_setting_detail_system_item_extra_tones_receive:
            if ((Boolean) ((CustomCheckBoxPreference) pref).getValue())
            {
                fragment.settings.alarms.soundMode = Level.ON;
            } else
            {
                fragment.settings.alarms.soundMode = Level.OFF;
            }
            break;
        case R.string.im_device_setting_detail_system_item_time_format:
            // Only the 12h string id selects HOUR12; any other selected id selects HOUR24.
            if (((Integer) ((CustomListDialogPreference) pref).getValue()) !=
                    R.string.im_device_setting_detail_system_item_time_format_12h)
            {
                fragment.settings.alarms.hourFormat = ClockFormat.HOUR24;
            } else
            {
                fragment.settings.alarms.hourFormat = ClockFormat.HOUR12;
            }
            // The field is written first because updateTimeFormat reads it back to pick the
            // summary; mode 1 leaves the default value recorded at setup unchanged.
            fragment.updateTimeFormat(1, pref);
            break;
        case R.string.im_device_setting_detail_system_item_update_interval:
            if ((Boolean) ((CustomCheckBoxPreference) pref).getValue())
            {
                // When the row is enabled, the interval comes from the current offset: an offset
                // of 630 gives HALF_HOUR and any other gives ONE_HOUR. Disabling stores OFF
                // whatever the offset.
                if (fragment.settings.alarms.timeZoneOffset == 630)
                {
                    fragment.settings.alarms.updateInterval = Interval.HALF_HOUR;
                } else
                {
                    fragment.settings.alarms.updateInterval = Interval.ONE_HOUR;
                }
            } else
            {
                fragment.settings.alarms.updateInterval = Interval.OFF;
            }
            break;
        case R.string.im_device_setting_detail_system_item_simple_power_save:
            if ((Boolean) ((CustomCheckBoxPreference) pref).getValue())
            {
                fragment.settings.alarms.distanceUnit = Option.ON;
            } else
            {
                fragment.settings.alarms.distanceUnit = Option.OFF;
            }
            // updateListSummary picks the time zone row's text colour mode from distanceUnit (ON
            // gives 1, OFF gives 0), so that row is redrawn after this toggle.
            fragment.updateListSummary(fragment.findPreferenceByResId(R.string.im_device_setting_detail_system_item_time_zone));
            break;
        case R.string.im_device_setting_detail_system_item_units:
            // Holds the profile's high limit for the newly chosen unit system, read before the
            // clamping below.
            int value;
            // Any selection other than miles and mph means METRIC.
            if (((Integer) ((CustomListDialogPreference) pref).getValue()) !=
                    R.string.im_device_setting_detail_system_item_units_miles_and_mph)
            {
                fragment.settings.alarms.displayFormat = Mode.METRIC;
                value = fragment.settings.profile
                    .getHighLimit(SettingKey.METRIC);
            } else
            {
                fragment.settings.alarms.displayFormat = Mode.IMPERIAL;
                value = fragment.settings.profile
                    .getHighLimit(SettingKey.IMPERIAL);
            }
            
            // displayFormat must already hold the new mode, because updateDistanceUnit derives the
            // summary and selected value from it.
            fragment.updateDistanceUnit(1, pref);
            
            // The profile is clamped for the new display mode first, then the status is clamped
            // using the high limit read above.
            DisplayLimits.clampDisplayMode(
                fragment.settings.profile, fragment.settings.alarms.displayFormat);                

            LimitApplier.clampAndApply(
                fragment.settings.status,
                fragment.settings.alarms.displayFormat, 
                value);
            
            break;
        case R.string.im_device_setting_detail_system_item_display_backlight:
            CustomListDialogPreference listPref = (CustomListDialogPreference) pref;
            if (((Integer) listPref.getValue()) !=
                    R.string.im_device_setting_detail_system_item_display_backlight_auto)
            {
                fragment.settings.alarms.autoLight = State.MANUAL;
            } else
            {
                fragment.settings.alarms.autoLight = State.AUTO;
            }
            fragment.updateDisplayOption(1, listPref);
            break;
        case R.string.im_device_setting_detail_system_item_display_contrast:
            CustomListDialogPreference contrastListDialog = (CustomListDialogPreference) pref;
            int defVal = (Integer) contrastListDialog.getValue();
            // The default of 2 stores the normal index when the selection matches no case. Dark,
            // normal and light map to 1, 2 and 3, the same positions updateSecondaryList uses to
            // map back to string ids.
            int valIndex = 2;
            switch (defVal)
            {
            case R.string.im_device_setting_detail_system_item_display_contrast_dark:
                valIndex = 1;
                break;
            case R.string.im_device_setting_detail_system_item_display_contrast_normal:
                valIndex = 2;
                break;
            case R.string.im_device_setting_detail_system_item_display_contrast_light:
                valIndex = 3;
                break;
            }
            fragment.settings.alarms.setContrast(valIndex);
            fragment.updateSecondaryList(1, contrastListDialog);
            break;
        case R.string.im_device_setting_detail_system_item_time_zone:
            CustomListDialogPreference listPref2 = (CustomListDialogPreference) pref;
            int optionValue = (Integer) listPref2.getValue();
            int settingValue = -1;
            // getResources needs an attached fragment; when it is detached, settingValue stays -1
            // and the change is dropped.
            if (fragment.isAdded())
            {
                // The selected string id is located in R.array.time_zone_offset_ids, and the
                // offset at the same position in TimeOffsetOptions is stored, so the two lists are
                // matched by position.
                settingValue = TimeOffsetOptions.createTimeOffsetOptions()
                    .get(ResourceUtils.indexOfResourceId(
                        R.array.time_zone_offset_ids, optionValue, fragment.getResources()))
                    .intValue();
            }
            if (settingValue != -1)
            {
                fragment.settings.alarms.setTimeZoneOffset(settingValue);
                fragment.updateListSummary(listPref2);
                // An enabled update interval is recalculated from the new offset with the same 630
                // rule as the update-interval case; OFF is left as it is.
                if (fragment.settings.alarms.updateInterval != Interval.OFF)
                {
                    if (fragment.settings.alarms.timeZoneOffset == 630)
                    {
                        fragment.settings.alarms.updateInterval = Interval.HALF_HOUR;
                    } else
                    {
                        fragment.settings.alarms.updateInterval = Interval.ONE_HOUR;
                    }
                }
            }
            break;
        }
    }

    @Override
    public boolean onPreferenceValueChange(CustomPreference pref, Object newValue)
    {
        // Accepts every proposed value; all handling happens in onPreferenceChanged.
        return true;
    }    
    
}
