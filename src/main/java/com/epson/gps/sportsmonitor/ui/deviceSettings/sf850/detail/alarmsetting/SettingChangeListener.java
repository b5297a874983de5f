/*
 * Writes choices made on the alarm settings screen back into the device settings' goals. It then
 * has AlarmSettingFragment redraw the changed preference at stage 1, so the default recorded at
 * stage 0 is left alone.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import com.epson.gps.schedule.ScheduleMode;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class SettingChangeListener implements CustomPreference.OnPreferenceChangeListener
{
    private final AlarmSettingFragment fragment;

    SettingChangeListener(AlarmSettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference)
    {
        switch (preference.keyResId) {
            default:
                return;
            case R.string.key_dev_alarm_device:
            	// The list value is the string resource id that updateChoiceSummary stored, so it
            	// maps straight back to a ScheduleMode. An unknown id leaves the mode as it was,
            	// and the refresh below then shows that unchanged mode.
            	switch (((Integer)((CustomListDialogPreference)preference).getValue()).intValue()) {
                default:
                    break;
                case R.string.schedule_mode_onebell:
                    this.fragment.deviceSettings.goals.mode = ScheduleMode.ONE_BELL;
                    break;
                case R.string.schedule_mode_smart:
                    this.fragment.deviceSettings.goals.mode = ScheduleMode.SMART;
                    break;
                case R.string.schedule_mode_once:
                    this.fragment.deviceSettings.goals.mode = ScheduleMode.ONCE;
                    break;
                }
                this.fragment.updateChoiceSummary(1, preference);
                return;
            case R.string.key_dev_alarm_notice_time:
            	// The value is an index into entries. Its text is compared with freshly built
            	// labels to choose 10, 30 or 60 minutes, so the long label sets 60, and text that
            	// matches none leaves the interval unchanged.
            	int i = ((Integer)((CustomListDialogPreference)preference).getValue()).intValue();
            	String str = this.fragment.entries[i].toString();
            	if (str.equals(this.fragment.getString(R.string.duration_short) + this.fragment.getString(R.string.time_unit_minute)))
                    this.fragment.deviceSettings.goals.setInterval(10);
                else if (str.equals(this.fragment.getString(R.string.duration_medium) + this.fragment.getString(R.string.time_unit_minute)))
                    this.fragment.deviceSettings.goals.setInterval(30);
                else if (str.equals(this.fragment.getString(R.string.duration_long) + this.fragment.getString(R.string.time_unit_minute)))
                    this.fragment.deviceSettings.goals.setInterval(60);

            	this.fragment.updateDurationPreference(1, preference);
            	return;
        }
       
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object newValue)
    {
        // Accepts any new value; the mapping above ignores values it does not recognize.
        return true;
    }
}
