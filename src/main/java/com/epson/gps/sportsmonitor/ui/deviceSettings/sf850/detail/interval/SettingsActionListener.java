/*
 * Toolbar callbacks for the interval list, each delegating to IntervalSettingsFragment and its
 * intervalGroup. They add a new default interval at the end, clear the check marks, move the
 * checked interval one place up or down, and remove the checked intervals before returning the
 * toolbar to its default mode. Additions and moves go through the fragment, which keeps the
 * numbering and toolbar state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailViewState;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.ToolbarActions;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.MultiValuePreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Callbacks to handle toolbar button events
 */
final class SettingsActionListener implements ToolbarActions {

    final IntervalSettingsFragment settingsFragment;

    SettingsActionListener(IntervalSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean canSelectAll() {

        // Adding is allowed only while the summed repeat count across all intervals is below 99;
        // at 99 or more this returns false.
        return (IntervalSettingsFragment.totalRepeatCount(settingsFragment.intervalGroup)
                < 99);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onSelectAll() {

        GpsConfig gpsConfig = SettingsDefaults.createHeaderItem(settingsFragment.unitType);
        // The new interval is numbered one past the current count, so a group of 4 gets number 5.
        // This matches the 1-based numbering that the click handler turns back into an index.
        int value = settingsFragment.intervalGroup.getPreferenceCount() + 1;
        MultiValuePreference preference = settingsFragment.createNewIntervalPreference(gpsConfig, value);
        settingsFragment.addPreferenceToGroup(preference, settingsFragment.intervalGroup);
        settingsFragment.scrollToPreference(preference);

        settingsFragment.updateFirstItemState();
        settingsFragment.toolbar.refreshButtons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClearSelection() {

        settingsFragment.clearCheckedPreferences();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDeleteSelected() {

        CustomPreference checkedPreference = settingsFragment.getCheckedPreference();
        int index = settingsFragment.intervalGroup.indexOfPreference(checkedPreference);
        // Moves the checked interval up one place. Index 0 (already first) or -1 (not in the
        // group) leaves the list unchanged.
        if (index <= 0) {
            return;
        }

        settingsFragment.moveInterval(checkedPreference, index - 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onMoveDown() {

        CustomPreference checkedPreference = settingsFragment.getCheckedPreference();
        int index = settingsFragment.intervalGroup.indexOfPreference(checkedPreference);
        // The last row cannot move further down, so the method returns without a change.
        if (index == (settingsFragment.intervalGroup.getPreferenceCount() - 1)) {
            return;
        }

        changePreferenceStateAt(checkedPreference, index + 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onConfirm() {
        settingsFragment.removeCheckedIntervals();

        settingsFragment.toolbar.mode = DetailViewState.DEFAULT;
        settingsFragment.toolbar.refreshButtons();
    }

    private void changePreferenceStateAt(CustomPreference preference, int index) {
        settingsFragment.moveInterval(preference, index);
    }
}
