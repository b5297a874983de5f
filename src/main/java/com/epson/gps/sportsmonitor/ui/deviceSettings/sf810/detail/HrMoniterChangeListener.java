/*
 * Turns edits on the heart-rate monitor settings screen into changes to the activity's model, then
 * redraws the affected rows through the owning fragment. The enable checkbox sets
 * lapData.gpsData.format to ENABLED or DISABLED. Each activity list writes its choice into its
 * workoutData slot with applyIntervalChoice before updateIntervalSummary re-reads that slot, so
 * the summary shows what was stored.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.core.device.hrm.HrmMonitorMode;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class HrMoniterChangeListener implements CustomPreference.OnPreferenceChangeListener {

    final HrMoniterTopFragment setting;

    HrMoniterChangeListener(final HrMoniterTopFragment _setting) {
        setting = _setting;
    }

    /**
     * Every proposed value is accepted; nothing is vetoed on this screen.
     */
    @Override
    public final boolean onPreferenceValueChange(final CustomPreference preference, final Object value) {
        return true;
    }

    @Override
    public final void onPreferenceChanged(final CustomPreference preference) {
        // Keys other than the four below fall through with no effect.
        switch (preference.keyResId) {
            case R.string.key_dev_hrmonitor_enable:
                // The checkbox's current state is read back from its default value, which must
                // hold a Boolean for this cast.
                final boolean enable = (Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue();
                if (enable) {
                    setting.activity.lapData.gpsData.format = HrmMonitorMode.ENABLED;
                } else {
                    setting.activity.lapData.gpsData.format = HrmMonitorMode.DISABLED;
                }
                // State 1 redraws the row colours without overwriting the checkbox default that
                // was just read.
                setting.updateItemsForMode(1, preference);
                break;
            case R.string.key_dev_hrmonitor_activity_bike:
                // Slot 2 is bike here, with 0 for run and 1 for walk below, the same mapping
                // dispatchChange uses when rows are attached.
                setting.applyIntervalChoice(preference, 2);
                setting.updateIntervalSummary(1, preference, 2);
                break;
            case R.string.key_dev_hrmonitor_activity_run:
                setting.applyIntervalChoice(preference, 0);
                setting.updateIntervalSummary(1, preference, 0);
                break;
            case R.string.key_dev_hrmonitor_activity_walk:
                setting.applyIntervalChoice(preference, 1);
                setting.updateIntervalSummary(1, preference, 1);
                break;
        }
    }
}
