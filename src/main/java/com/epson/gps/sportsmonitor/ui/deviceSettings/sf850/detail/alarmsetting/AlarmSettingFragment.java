/*
 * Builds the alarm settings screen from an XML preference resource and keeps it in step with the
 * global device settings' goals: a schedule mode choice, a notice-time duration choice, and an
 * entry that opens AlarmListFragment. setupContent builds the three duration labels, attaches the
 * shared SettingChangeListener and binds each preference at stage 0. onStart then rebinds at stage
 * 1 to refresh summaries and values. updateChoiceSummary and updateDurationPreference are
 * package-visible so that SettingChangeListener can re-run them after it writes a new value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import android.app.Activity;
import android.os.Bundle;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.schedule.ScheduleMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlarmSettingFragment extends DetailPreferenceFragment {
    
    /**
     * One listener instance is shared by every preference on the screen and dispatches on each
     * preference's key.
     */
    private final SettingChangeListener changeListener = new SettingChangeListener(this);
   
    /**
     * Holds the duration labels in the order short, medium, long. SettingChangeListener indexes
     * this array with the selected list value.
     */
    CharSequence[] entries;
          
    DeviceSettings deviceSettings;
                                    
    private List<CustomPreference> preferences;
              
    @Override
    public final CharSequence getTitle(){
        return new ResourceText(R.string.ui_title_alarm_setting);
    }                                                                
              
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        this.deviceSettings = AppGlobals.gpsState;
        setPreferencesFromResource(R.xml.alarm_settings);
    }
                                            
    @Override
    public final void onStart() {
        super.onStart();
       
        // Iterates the list filled by setupContent, so setupContent must have run before onStart.
        Iterator iterator = this.preferences.iterator();
        while (iterator.hasNext()) {
            CustomPreference preference = (CustomPreference)iterator.next();
            bindPreference(1, preference);
        }
    }
    
    @Override
    public final void setupContent(Bundle savedInstanceState) {
        this.preferences = new ArrayList();
        List entryList = new ArrayList();
    
        // Each label is the duration string followed by the minute unit. updateDurationPreference
        // and SettingChangeListener rebuild the same text to compare against, so these
        // concatenations must stay identical to theirs.
        entryList.add(getString(R.string.duration_short) + getString(R.string.time_unit_minute));
        entryList.add(getString(R.string.duration_medium) + getString(R.string.time_unit_minute));
        entryList.add(getString(R.string.duration_long) + getString(R.string.time_unit_minute));

        this.entries = ArrayUtils.toCharSequenceArray(entryList);          
       
        for (int i = 0; i < this.preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
            CustomPreference preference = this.preferenceManager.preferenceScreen.getPreference(i);
            preference.changeListener = this.changeListener;
           
            this.preferences.add(preference);
            bindPreference(0, preference);
        }
       
        Activity activity = getActivity();
        activity.setTitle(getTitle());
    }
    
    // stage 0 also stores the current value as the preference's default
    private void bindPreference(int stage, CustomPreference preference) {
       
        // Only the mode and notice-time keys use the stage. The alarm-list key just gets a click
        // listener, and any other key keeps what the XML gave it.
        switch (preference.keyResId) {
        case R.string.key_dev_alarm_device:
        	updateChoiceSummary(stage, preference);
        	return;
		case R.string.key_dev_alarm_list: 
			preference.clickListener = new OpenAlarmListClickListener(this);
			return;
        case R.string.key_dev_alarm_notice_time:
        	updateDurationPreference(stage, preference);
        	break;
        default:
        	break;
        }
    }
       
	final void updateChoiceSummary(int stage, CustomPreference preference) {
		int summaryId;
		// The stored list value is the summary's string resource id itself, which
		// SettingChangeListener switches on to map back to a ScheduleMode. Any mode other than
		// SMART or ONE_BELL shows as once.
		int mode = this.deviceSettings.goals.mode;
		if (mode == ScheduleMode.SMART) {
			summaryId = R.string.schedule_mode_smart;
		} else if (mode == ScheduleMode.ONE_BELL) {
			summaryId = R.string.schedule_mode_onebell;
		} else {
			summaryId = R.string.schedule_mode_once;
		}

		preference.setSummary(summaryId);
		if (stage == 0) {
			preference.defaultValue = summaryId;
		}
		((CustomListDialogPreference) preference).setValue(summaryId);
	}
     
	final void updateDurationPreference(int stage,
			CustomPreference preference) {
		String minuteUnit = getString(R.string.time_unit_minute);
		CustomListDialogPreference listPreference = (CustomListDialogPreference) preference;
		listPreference.setEntries(this.entries);
		int snoozeMinutes = this.deviceSettings.goals.interval;
		int index;
		// The intervals 10, 30 and 60 map to the short, long and medium cases. Any other value,
		// for example 45, falls through to the medium label below without changing the stored
		// interval.
		switch (snoozeMinutes) {

		case 10:
			preference.setSummaryText(getString(R.string.duration_short)
					+ minuteUnit);
			String shortEntry = getString(R.string.duration_short) + minuteUnit;
			// The selected value is the label's position in entries, found by matching text, and
			// SettingChangeListener later reads it back as an index.
			index = ArrayUtils.indexOfText(this.entries, shortEntry);
			if (stage == 0) {
				preference.defaultValue = index;
			}
			listPreference.setValue(index);
			return;

		case 60:
			preference.setSummaryText(getString(R.string.duration_long)
					+ minuteUnit);
			index = ArrayUtils.indexOfText(this.entries,
					getString(R.string.duration_long) + minuteUnit);
			if (stage == 0) {
				preference.defaultValue = index;
			}
			listPreference.setValue(index);
			return;

		case 30:
			preference.setSummaryText(getString(R.string.duration_medium)
					+ minuteUnit);
			index = ArrayUtils.indexOfText(this.entries,
					getString(R.string.duration_medium) + minuteUnit);
			if (stage == 0) {
				preference.defaultValue = index;
			}
			listPreference.setValue(index);
			return;
		}

		preference.setSummaryText(getString(R.string.duration_medium)
				+ minuteUnit);
		index = ArrayUtils
				.indexOfText(this.entries, getString(R.string.duration_medium)
						+ minuteUnit);
		if (stage == 0) {
			preference.defaultValue = index;
		}
		listPreference.setValue(index);
	}
}
