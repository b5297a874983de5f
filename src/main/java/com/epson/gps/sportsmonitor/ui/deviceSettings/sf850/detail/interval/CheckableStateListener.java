/*
 * Refreshes the interval settings fragment's toolbar whenever a preference's checkable state
 * changes. It ignores which preference changed and whether it became checkable, so the toolbar
 * buttons simply follow the current selection.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class CheckableStateListener
        implements CustomPreference.OnCheckableStateListener {

    final IntervalSettingsFragment settingsFragment;

    CheckableStateListener(IntervalSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCheckableStateChanged(CustomPreference preference, boolean checkable) {

        settingsFragment.updateToolbarState();
    }
}
