/*
 * Passes every checkable-state change on the interval settings screen to
 * ActivityIntervalSetting.updateToolbarState, whichever preference changed and whatever its
 * previous checked state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class IntervalCheckableListener implements CustomPreference.OnCheckableStateListener {

    final ActivityIntervalSetting setting;

    IntervalCheckableListener(final ActivityIntervalSetting _setting) {
        setting = _setting;
    }

    @Override
    public final void onCheckableStateChanged(final CustomPreference preference,
                                              final boolean wasChecked) {
        setting.updateToolbarState();
    }
}
