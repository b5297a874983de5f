/*
 * Relays preference changes back to the owning AlarmPreferenceFragment, which applies the changed
 * preference through its applyPreferenceValue method.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class AlarmChangeListener implements CustomPreference.OnPreferenceChangeListener {
    private final AlarmPreferenceFragment fragment;
 
    AlarmChangeListener(AlarmPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference)
    {
        this.fragment.applyPreferenceValue(preference);
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object newValue)
    {
        // Returns true for any value, so no proposed value is rejected here.
        return true;
    }
}
