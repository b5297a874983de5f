/*
 * Handles the type preference on a DetailSettingsScreen. A change is rejected while the screen is
 * in CHANGING_NUMBER_PICKER_RANGE. An accepted change first runs onTypeSelected and then refreshes
 * the type preference.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class SecondaryPreferenceListener implements CustomPreference.OnPreferenceChangeListener {
    final DetailSettingsScreen owner;

    SecondaryPreferenceListener(DetailSettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object value) {
        boolean pickerLock = ChangeState.CHANGING_NUMBER_PICKER_RANGE.equals(owner.state); // ロック中(＝継続処理中)は再処理しない
        return !pickerLock;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // This sets the same state as the primary preference listener, so the range-lock check
        // works the same way for both.
        owner.state = ChangeState.CHANGING_TITLE_SUMMARY;
        DetailSettingsScreen.onTypeSelected(owner);
        owner.updateTypePreference();
    }
}
