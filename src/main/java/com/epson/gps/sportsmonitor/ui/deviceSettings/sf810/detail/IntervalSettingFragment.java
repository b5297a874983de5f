/*
 * Builds the interval list from AppGlobals.sensorState.settings and keeps ActivityIntervalSetting
 * in step with it. onCreate loads the layout, stores the list group in activity.group, wires the
 * screen mode switch, settles the toolbar state and turns the stored configs into rows, with runs
 * of identical configs merged into one row carrying a repeat count. In circular mode all rows go
 * into the group. Otherwise the first config becomes row 1 and the rest wait in
 * activity.pendingItems. The switch value set in onPreferenceAttached is what isCircularMode
 * reads, and countRepeats sums the repeat counts across the group.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;

import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.DurationPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.util.ArrayList;
import java.util.List;

public final class IntervalSettingFragment extends BasePreferenceFragment {
    final ActivityIntervalSetting activity;

    public IntervalSettingFragment(ActivityIntervalSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.enableSingleChoice();
        super.onCreate(savedInstanceState);
        setPreferencesFromResource(R.xml.screen_mode_setting);
        // Assigned right after the layout is loaded because the rest of onCreate and the
        // activity's toolbar actions all read activity.group.
        this.activity.group = (CustomPreferenceGroup) findPreferenceByResId(R.string.pref_key_list_interval);
        CustomPreference switchPreference =
                findPreferenceByResId(R.string.pref_key_screen_mode_switch);
        // On a device that supports the switch, the toolbar is enabled only for LinkMode.MODE_1.
        // On any other device the switch gets text colour mode 1, the toolbar is disabled and the
        // stored offset is forced to MODE_0.
        if (AppGlobals.deviceState.isSupported(R.string.pref_key_screen_mode_switch)) {
            switchPreference.changeListener =
                    new CheckedChangeListener(this.activity);
            if (AppGlobals.sensorState.offset == LinkMode.MODE_1) {
                this.activity.toolbar.mode = ToolbarState.ENABLED;
            } else {
                this.activity.toolbar.mode = ToolbarState.DISABLED;
            }
        } else {
            switchPreference.setTextColorMode(1);
            this.activity.toolbar.mode = ToolbarState.DISABLED;
            AppGlobals.sensorState.offset = LinkMode.MODE_0;
        }
        // The toolbar is refreshed once, after either branch has set its mode.
        this.activity.toolbar.updateToolbar();
        CustomPreferenceGroup group = this.activity.group;
        ArrayList<GpsConfig> gpsConfigList = AppGlobals.sensorState.settings;
        int size = gpsConfigList.size();
        boolean circularMode = isCircularMode();
        // Cleared so that a rebuild does not append to rows left over from an earlier onCreate.
        this.activity.pendingItems.clear();
        int index;
        int number;
        // In circular mode, grouping starts at config 0 with row number 1. Otherwise config 0 is
        // used up as row 1 and grouping starts at config 1 with row number 2. That branch needs at
        // least one config for get(0).
        if (circularMode) {
            index = 0;
            number = 1;
        } else {
            // only the first interval is shown; the others are kept in the activity
            DurationPreference intervalPref = ActivityIntervalSetting.createItem(this.activity,
                    gpsConfigList.get(0), 1, AppGlobals.sensorState.stride);
            super.addPreferenceToGroup(intervalPref, group);
            index = 1;
            number = 2;
        }
        // consecutive equal intervals become one item with a repeat count
        while (index < size) {
            // Example: configs A, A, B, A in circular mode give row 1 (A, repeat 2), row 2 (B,
            // repeat 1) and row 3 (A, repeat 1). Equal configs that are not adjacent stay
            // separate.
            GpsConfig gpsConfig = gpsConfigList.get(index);
            // index now points just past the run's first config. The inner loop moves it over each
            // equal follower and stops on the first config that differs.
            index++;
            int repeatCount = 1;
            for (; index < size; index++) {
                GpsConfig gpsConfig2 = gpsConfigList.get(index);
                // Two configs count as equal only when all eight compared fields match, with the
                // primary and secondary values compared in their RAW form.
                if (!((gpsConfig.mode == gpsConfig2.mode) &&
                        (gpsConfig.interval == gpsConfig2.interval) &&
                        (gpsConfig.getPrimaryValue(SettingKey.RAW) ==
                                gpsConfig2.getPrimaryValue(SettingKey.RAW)) &&
                        (gpsConfig.level == gpsConfig2.level) &&
                        (gpsConfig.unit == gpsConfig2.unit) &&
                        (gpsConfig.channel == gpsConfig2.channel) &&
                        (gpsConfig.getSecondaryValue(SettingKey.RAW) ==
                                gpsConfig2.getSecondaryValue(
                                        SettingKey.RAW)) &&
                        (gpsConfig.flags == gpsConfig2.flags))) {
                    break;
                }
                repeatCount++;
            }
            if (circularMode) {
                super.addPreferenceToGroup(
                        ActivityIntervalSetting.createItem(
                                this.activity,
                                gpsConfig, number, repeatCount), group);
            } else {
                // In non-circular mode the grouped rows are built but kept out of the group.
                this.activity.pendingItems.add(
                        ActivityIntervalSetting.createItem(
                                this.activity,
                                gpsConfig, number, repeatCount));
            }
            // number counts rows, not configs, so row numbers stay consecutive after merging.
            number++;
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Selection modes and the toolbar are refreshed again once the hosting activity exists,
        // after onCreate has filled the group.
        this.activity.updateSelectionModes();
        this.activity.toolbar.updateToolbar();
    }

    public final void clearCheckedPreferences() {
        // Clears the selection by passing null. IntervalEditorBinding.onSave relies on this before
        // it re-enables the toolbar.
        super.setCheckedPreferences(null);
    }

    @Override
    public final boolean onPreferenceCheckedChanged(CustomPreference preference,
                                              boolean checked) {
        // A row that becomes checked only triggers showWarning and reports the event as handled.
        // Unchecking falls through to the base class.
        if (checked) {
            showWarning(preference);
            return true;
        }
        return super.onPreferenceCheckedChanged(preference, checked);
    }

    @Override
    public final void onPreferenceAttached(CustomPreference preference) {
        super.onPreferenceAttached(preference);
        if (preference.hasKeyResId(R.string.pref_key_screen_mode_switch)) {
            boolean switchOn;
            if (AppGlobals.deviceState.isSupported(R.string.pref_key_screen_mode_switch)) {
                // The offset is 1-based, so offset 1 reads slot 0. The switch is on only when that
                // slot holds 2, and it is always off on a device without switch support.
                switch (IntervalOrdinalMaps.linkModeOrdinals[AppGlobals.sensorState.offset - 1]) {
                    case 2:
                        switchOn = true;
                        break;
                    default:
                        switchOn = false;
                }
            } else {
                switchOn = false;
            }
            // The switch state lives in defaultValue, which isCircularMode reads back.
            preference.defaultValue = switchOn;
        }
    }

    public final Boolean isCircularMode() {
        return (Boolean) findPreferenceByResId(R.string.pref_key_screen_mode_switch)
                .getDefaultValue();
    }

    /**
     * These overrides delegate unchanged so that IntervalEditorBinding and the activity can add
     * rows, scroll to them and read the checked rows.
     */
    @Override
    public final int addPreferenceToGroup(CustomPreference newPreference,
                                    CustomPreferenceGroup group) {
        return super.addPreferenceToGroup(newPreference, group);
    }

    @Override
    public final void scrollToPreference(CustomPreference preference) {
        super.scrollToPreference(preference);
    }

    @Override
    public final List<CustomPreference> getCheckedPreferences() {
        return super.getCheckedPreferences();
    }

    @Override
    public final CustomPreference getCheckedPreference() {
        return super.getCheckedPreference();
    }

    /**
     * Sums auxValue, the repeat count, over every row, and each row must be a DurationPreference.
     * Example: rows with repeats 2, 1 and 3 total 6, and IntervalEditorBinding allows adding while
     * the total is below 99. An empty group gives 0.
     */
    public static int countRepeats(CustomPreferenceGroup group) {
        int count = group.getPreferenceCount();
        int total = 0;
        for (int position = 0; position < count; position++) {
            total += ((DurationPreference) group.getPreference(position)).auxValue;
        }
        return total;
    }
}
