/*
 * Stores a change of the data page's pref1 into the record's paper size and ignores changes of
 * other rows. onPreferenceValueChange returns true for every call.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class SecondaryPreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {

    final SecondaryDisplaySettingsFragment owner;

    SecondaryPreferenceChangeListener(SecondaryDisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreferenceChanged(CustomPreference preference) {
        if (preference.hasKeyResId(R.id.d0ss_dat03d01_pref1)) {
            // The string resource picked for the row is converted back to the library's level
            // value with ResourceIds.toLibraryLevel before it is stored.
            owner.setting.setPaperSize(ResourceIds.toLibraryLevel((int) preference.getValue()));
        }
    }

    @Override
    public boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
        return true;
    }
}
