/*
 * Handles a tap on the alarm-list preference by pushing a new AlarmListFragment through the owning
 * AlarmSettingFragment.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class OpenAlarmListClickListener implements CustomPreference.OnPreferenceClickListener
{
    private final AlarmSettingFragment fragment;

    OpenAlarmListClickListener(AlarmSettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick()
    {
    	AlarmListFragment alarmListFragment = new AlarmListFragment();
    	this.fragment.pushFragment(alarmListFragment);
        // Returns true to report the click as handled.
        return true;
    }
}
