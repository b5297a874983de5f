/*
 * Reacts to edits on the activity-time screen for the ActivitySettingFragment it holds as owner.
 * Before a start or end time is accepted, it compares the proposed array with the other time's
 * current array. When they match, it clears the on/off toggle's dependency and lets the owner grey
 * out both time rows. After a change is committed, a toggle change makes the owner refresh its
 * dependents. A time change is converted from the picker's {AM/PM, hour, minute} array into
 * 24-hour fields on the owner's settings, and then the owner redraws that preference.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener;

final class ActivitySettingChangeListener implements OnPreferenceChangeListener
{

    ActivitySettingChangeListener(ActivitySettingFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object newValue)
    {
        switch (preference.keyResId)
        {
        // A proposed start equal to the current end turns the toggle's dependency off, so both
        // time rows are shown disabled; the change itself is still accepted.
        case R.string.prefkey_activitybegintime:
            int endValues[] = (int[])owner.findPreferenceByResId(R.string.prefkey_activityendtime).getDefaultValue();
            int newValues[] = (int[])newValue;
            if (valuesEqual(endValues, newValues))
            {
                CustomPreference radio = owner.findPreferenceByResId(R.string.prefkey_activitydefaultmode);
                ((CustomCheckBoxPreference)radio).setDependencyMet(false);
                owner.updateSwitchDependents(radio);
            }
            break;

        // Mirror of the start case: here the proposed end is compared with the start array
        // currently held by the start preference.
        case R.string.prefkey_activityendtime:
            int startValues[] = (int[])owner.findPreferenceByResId(R.string.prefkey_activitybegintime).getDefaultValue();
            if (valuesEqual(startValues, (int[])newValue))
            {
                CustomPreference radio = owner.findPreferenceByResId(R.string.prefkey_activitydefaultmode);
                ((CustomCheckBoxPreference)radio).setDependencyMet(false);
                owner.updateSwitchDependents(radio);
            }
            break;

        default:
            break;

        }
        // Every proposal is accepted, so the only effect of this method is the toggle adjustment
        // above.
        return true;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference)
    {
        switch (preference.keyResId)
        {
        default:
            return;
        // The toggle changed, so the owner enables or disables both time rows from its new checked
        // value.
        case R.string.prefkey_activitydefaultmode:
            owner.updateSwitchDependents(preference);
            return;

        case R.string.prefkey_activitybegintime:
            ClockFormat startClockFormat = AppGlobals.gpsState.alarms.hourFormat;
            if (startClockFormat.equals(ClockFormat.HOUR12))
            {
                // values are {AM/PM, hour, minute}, AM = 0, PM = 1
                int values[] = (int[])preference.getDefaultValue();
                // AM: 12 maps to hour 0 and 1 to 11 stay as they are, e.g. {0, 12, 5} stores
                // 00:05.
                if (values[0] == 0)
                {
                    if (values[1] == 12)
                    {
                        owner.settings.setStartHour(0);
                    } else
                    {
                        owner.settings.setStartHour(values[1]);
                    }
                    owner.settings.setStartMinute(values[2]);
                }
                // PM: 12 stays 12 and 1 to 11 gain 12, e.g. {1, 3, 45} stores 15:45.
                if (values[0] == 1)
                {
                    if (values[1] == 12)
                    {
                        owner.settings.setStartHour(values[1]);
                    } else
                    {
                        owner.settings.setStartHour(values[1] + 12);
                    }
                    owner.settings.setStartMinute(values[2]);
                }
            } else
            {
                // In 24-hour mode slot 0 holds -1 and slots 1 and 2 are already the hour and
                // minute.
                int values[] = (int[])preference.getDefaultValue();
                owner.settings.setStartHour(values[1]);
                owner.settings.setStartMinute(values[2]);
            }
            // Action 1 redraws the summary and enabled state from the settings just written, so
            // the settings must be updated first.
            owner.updateStartTime(1, preference);
            return;

        case R.string.prefkey_activityendtime:
            ClockFormat endClockFormat = AppGlobals.gpsState.alarms.hourFormat;
            if (endClockFormat.equals(ClockFormat.HOUR12))
            {
                int values[] = (int[])preference.getDefaultValue();
                if (values[0] == 0)
                {
                    if (values[1] == 12)
                    {
                        owner.settings.setEndHour(0);
                    } else
                    {
                        owner.settings.setEndHour(values[1]);
                    }
                    owner.settings.setEndMinute(values[2]);
                }
                if (values[0] == 1)
                {
                    if (values[1] == 12)
                    {
                        owner.settings.setEndHour(values[1]);
                    } else
                    {
                        owner.settings.setEndHour(values[1] + 12);
                    }
                    owner.settings.setEndMinute(values[2]);
                }
            } else
            {
                int values[] = (int[])preference.getDefaultValue();
                owner.settings.setEndHour(values[1]);
                owner.settings.setEndMinute(values[2]);
            }
            // Same refresh as for the start time, reading the end fields just stored.
            owner.updateEndTime(1, preference);
            return;
        }
    }

    /**
     * Element-wise equality; a null array or differing lengths count as unequal, so two null
     * arrays also give false.
     */
    private static boolean valuesEqual(int first[], int second[])
    {
        if (first != null && second != null && first.length == second.length)
        {
            for (int i = 0; i < first.length; i++)
            {
                if (first[i] != second[i])
                {
                    return false;
                }
            }

            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The fragment whose preferences and PackedTimeSetting this listener reads and writes.
     */
    final ActivitySettingFragment owner;
}
