/*
 * Reacts to changes on a DetailSettingsScreen preference. It rejects value changes while the
 * screen is in CHANGING_NUMBER_PICKER_RANGE. Otherwise it saves the value and rebuilds both
 * pickers.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final DetailSettingsScreen owner;

    PreferenceChangeListener(DetailSettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object value) {
        boolean pickerLock = ChangeState.CHANGING_NUMBER_PICKER_RANGE.equals(owner.state); // ロック中(＝継続処理中)は再処理しない
        return !pickerLock;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // The state is switched before saving and rebuilding the pickers. Only
        // CHANGING_NUMBER_PICKER_RANGE makes onPreferenceValueChange reject a change.
        owner.state = ChangeState.CHANGING_TITLE_SUMMARY;
        DetailSettingsScreen.saveValue(owner, preference);
        owner.setupPrimaryPicker(preference);
        owner.setupSecondaryPicker(preference);
    }
}
