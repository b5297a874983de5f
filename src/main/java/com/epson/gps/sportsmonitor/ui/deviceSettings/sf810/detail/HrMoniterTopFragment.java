/*
 * Builds the heart-rate monitor settings screen from the monitor_top XML and keeps its rows in
 * step with the activity's lapData. On create, every leaf preference gets the one shared change
 * listener and is recorded in activity.previews. Each attached row is then drawn from the model
 * through dispatchChange with state 0, which also seeds its default value. Later edits come back
 * through the listener, which writes the model and calls the same update methods with state 1. The
 * gpsData.format value decides whether the per-activity rows use colour mode 0 or 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;

import com.epson.gps.data.Model;
import com.epson.gps.core.device.hrm.HrmMonitorMode;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.SecondaryMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

import java.util.ArrayList;
import java.util.List;

public final class HrMoniterTopFragment extends BasePreferenceFragment {

    /**
     * One listener instance serves every leaf row and keeps a back reference to this fragment for
     * the update methods.
     */
    private final HrMoniterChangeListener changeListener = new HrMoniterChangeListener(this);

    final ActivityHRMoniterTop activity;

    public HrMoniterTopFragment(final ActivityHRMoniterTop _activity) {
        activity = _activity;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is recreated before loading, so rows from an earlier creation are not kept;
        // attachListeners only appends to it, and updateItemsForMode scans it.
        activity.previews = new ArrayList<>();
        setPreferencesFromResource(R.xml.monitor_top);

        // Only top-level entries are iterated here; attachListeners recurses into categories itself.
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
            attachListeners(preferenceManager.preferenceScreen.getPreference(i));
        }

    }

    /**
     * Categories are only walked and are never given the listener or added to previews; only leaf
     * rows are, at any nesting depth.
     */
    private void attachListeners(final CustomPreference preference) {
        if (preference instanceof CustomPreferenceCategory) {
            final CustomPreferenceCategory category = (CustomPreferenceCategory) preference;
            for (int i = 0; i < category.getPreferenceCount(); ++i) {
                attachListeners(category.getPreference(i));
            }
            return;
        }
        preference.changeListener = changeListener;
        activity.previews.add(preference);
    }

    @Override
    public final boolean onPreferenceCheckedChanged(final CustomPreference preference,
                                                    final boolean wasChecked) {
        // A row reported as already checked only gets a warning, and returning true here skips the
        // superclass handling.
        if (wasChecked) {
            showWarning(preference);
            return true;
        }
        // For the enable row with a false default value, a toast is shown unless the connected
        // model is MODEL_A440; every path except the warning ends in the superclass call.
        if (preference.keyResId == R.string.key_dev_hrmonitor_enable) {
            final boolean defaultValue = (Boolean) preference.getDefaultValue();
            if (!defaultValue) {
                if (!Model.MODEL_A440.equals(AppGlobals.manager.modelCode)) {
                    ActivityHRMoniterTop.showMessageToast();
                }
            }
        }
        return super.onPreferenceCheckedChanged(preference, wasChecked);
    }

    @Override
    public final void onPreferenceAttached(final CustomPreference preference) {
        super.onPreferenceAttached(preference);
        // state 0 is the initial setup; the change listener passes 1
        dispatchChange(0, preference);
    }

    /**
     * state is 0 on attach and 1 from the change listener. The third argument indexes
     * lapData.workoutData, one slot per activity: 0 run, 1 walk, 2 bike.
     */
    static void refreshPreference(final HrMoniterTopFragment fragment, final CustomPreference preference) {
        fragment.dispatchChange(1, preference);
    }

    /**
     * Routes a row by key: the enable row goes to updateItemsForMode, the three activity rows go
     * to updateIntervalSummary with their slot, and any other key does nothing.
     */
    private void dispatchChange(final int state, final CustomPreference preference) {
        switch (preference.keyResId) {
            case R.string.key_dev_hrmonitor_enable:
                updateItemsForMode(state, preference);
                break;
            case R.string.key_dev_hrmonitor_activity_bike:
                updateIntervalSummary(state, preference, 2);
                break;
            case R.string.key_dev_hrmonitor_activity_run:
                updateIntervalSummary(state, preference, 0);
                break;
            case R.string.key_dev_hrmonitor_activity_walk:
                updateIntervalSummary(state, preference, 1);
                break;
        }
    }

    /**
     * Recolours the run, walk and bike rows found in previews once the monitor mode is known; the
     * enable row itself is set to colour mode 0 first. Under ENABLED each supported row gets mode
     * 0, and under DISABLED mode 1. Unsupported rows, and any other format value, leave colours
     * untouched. For example, DISABLED with run supported and bike unsupported turns only run to
     * mode 1. With state 0, the enable checkbox default is synced to the format.
     */
    void updateItemsForMode(final int state, final CustomPreference preference) {
        // When isAvailable rejects the row, nothing changes, not even its default value.
        if (!isAvailable(preference)) {
            return;
        }
        preference.setTextColorMode(0);

        final List<CustomPreference> preferences = new ArrayList<>();
        final int mode = activity.lapData.gpsData.format;

        for (int i = 0, size = activity.previews.size(); i < size; ++i) {
            final CustomPreference pref = activity.previews.get(i);
            if (pref.hasKeyResId(R.string.key_dev_hrmonitor_activity_run)) {
                preferences.add(pref);
            } else if (pref.hasKeyResId(R.string.key_dev_hrmonitor_activity_walk)) {
                preferences.add(pref);
            } else if (pref.hasKeyResId(R.string.key_dev_hrmonitor_activity_bike)) {
                preferences.add(pref);
            }
        }

        switch (mode) {
            case HrmMonitorMode.ENABLED:
                for (final CustomPreference pref : preferences) {
                    if (AppGlobals.deviceState.isSupported(pref.keyResId)) {
                        pref.setTextColorMode(0);
                    }
                }
                if (state == 0) {
                    preference.defaultValue = true;
                }
                break;
            case HrmMonitorMode.DISABLED:
                for (final CustomPreference pref : preferences) {
                    if (AppGlobals.deviceState.isSupported(pref.keyResId)) {
                        pref.setTextColorMode(1);
                    }
                }
                if (state == 0) {
                    preference.defaultValue = false;
                }
                break;
        }
    }

    /**
     * which selects the workoutData entry. secondValue 1 to 4 pick a specific summary; any
     * other value, including 0, keeps monitor_in_time. defaultValue is written only when state is
     * 0.
     */
    final void updateIntervalSummary(final int state, final CustomPreference preference,
                                     final int which) {
        if (!isAvailable(preference)) {
            return;
        }
        final int mode = activity.lapData.gpsData.format;
        final OptionSetting setting = activity.lapData.workoutData.get(which);

        // Only VALUE_1 and VALUE_0 are handled; any other secondary mode leaves the summary and
        // default value as they were.
        switch (setting.secondaryMode) {
            case SecondaryMode.VALUE_1: {
                preference.setTextColorMode(0);
                // For example, secondValue 3 yields monitor_by_cal_burned. With state 0, that id
                // also becomes the default value, which applyIntervalChoice later maps back to 3.
                int resId = R.string.monitor_in_time;
                switch (setting.secondValue) {
                    case 1:
                        resId = R.string.monitor_by_time;
                        break;
                    case 2:
                        resId = R.string.monitor_by_distance;
                        break;
                    case 3:
                        resId = R.string.monitor_by_cal_burned;
                        break;
                    case 4:
                        resId = R.string.monitor_by_avg_pace;
                        break;
                }

                preference.setSummary(resId);
                if (state == 0) {
                    preference.defaultValue = resId;
                }
                break;
            }
            case SecondaryMode.VALUE_0:
                preference.setSummary(R.string.monitor_not_recording);
                if (state == 0) {
                    preference.defaultValue = R.string.monitor_not_recording;
                }
                break;
        }
        // This switch runs last, so under ENABLED or DISABLED it overrides the colour set in the
        // VALUE_1 branch; any other format keeps that colour.
        switch (mode) {
            case HrmMonitorMode.ENABLED:
                preference.setTextColorMode(0);
                break;
            case HrmMonitorMode.DISABLED:
                preference.setTextColorMode(1);
                break;
        }
    }

    /**
     * Inverse of the summary mapping in updateIntervalSummary. The list's default value, a string
     * resource id, becomes a secondary mode and secondValue in the chosen workoutData slot.
     * monitor_in_time stores 0, and monitor_by_time through monitor_by_avg_pace store 1 to 4, so a
     * round trip shows the same text.
     */
    final void applyIntervalChoice(final CustomPreference source, final int which) {
        final int summaryId = (Integer) ((CustomListDialogPreference) source).getDefaultValue();
        final OptionSetting setting = activity.lapData.workoutData.get(which);
        switch (summaryId) {
            case R.string.monitor_in_time:
                setting.secondaryMode = SecondaryMode.VALUE_1;
                setting.setSecondValue(0);
                break;
            case R.string.monitor_by_time:
                setting.secondaryMode = SecondaryMode.VALUE_1;
                setting.setSecondValue(1);
                break;
            case R.string.monitor_by_distance:
                setting.secondaryMode = SecondaryMode.VALUE_1;
                setting.setSecondValue(2);
                break;
            case R.string.monitor_by_cal_burned:
                setting.secondaryMode = SecondaryMode.VALUE_1;
                setting.setSecondValue(3);
                break;
            case R.string.monitor_by_avg_pace:
                setting.secondaryMode = SecondaryMode.VALUE_1;
                setting.setSecondValue(4);
                break;
            // Any other id, such as monitor_not_recording, sets VALUE_0 and leaves secondValue as
            // it was.
            default:
                setting.secondaryMode = SecondaryMode.VALUE_0;
                break;
        }
    }

}
