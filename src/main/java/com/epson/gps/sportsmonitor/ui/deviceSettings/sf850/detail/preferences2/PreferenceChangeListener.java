/*
 * Writes a changed row's value back into the owner's data. pref4 goes into head.priority as an
 * AlarmMode constant, pref5 into head.rate as a NotificationMode constant, and pref1 into the
 * block's second setting through ResourceIds.toLibraryItem. Each mapping is the inverse of the one
 * DisplaySettingsFragment.onPreferenceAttached uses to show the current value, so a value written
 * here shows again on the next attach.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.protocol.command.AlarmMode;
import com.epson.gps.protocol.command.NotificationMode;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {

    final DisplaySettingsFragment owner;

    PreferenceChangeListener(DisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreferenceChanged(CustomPreference preference) {
        // Rows with any other key change nothing.
        switch (preference.keyResId) {
            case R.id.d0ss_est02d02_pref4: {
                int mode;
                // The value is a string resource id. logo00, logo01 and logo02 map to FIRST,
                // SECOND and THIRD, and any other id falls back to FIRST. Example: choosing logo02
                // stores AlarmMode.THIRD, which displayModeMap turns back into 3 and so logo02.
                switch ((int) preference.getValue()) {
                    case R.string.c0sportsblacklogo00:
                        mode = AlarmMode.FIRST;
                        break;
                    case R.string.c0sportsblacklogo01:
                        mode = AlarmMode.SECOND;
                        break;
                    case R.string.c0sportsblacklogo02:
                        mode = AlarmMode.THIRD;
                        break;
                    default:
                        mode = AlarmMode.FIRST;
                        break;
                }
                owner.deviceSettings.head.priority = mode;
                break;
            }
            case R.id.d0ss_est02d02_pref5: {
                int mode;
                // Same string-to-constant table, this time for NotificationMode, stored in
                // head.rate.
                switch ((int) preference.getValue()) {
                    case R.string.c0sportsblacklogo00:
                        mode = NotificationMode.FIRST;
                        break;
                    case R.string.c0sportsblacklogo01:
                        mode = NotificationMode.SECOND;
                        break;
                    case R.string.c0sportsblacklogo02:
                        mode = NotificationMode.THIRD;
                        break;
                    default:
                        mode = NotificationMode.FIRST;
                        break;
                }
                owner.deviceSettings.head.rate = mode;
                break;
            }
            case R.id.d0ss_est02d02_pref1:
                // The chosen item string resource is converted back to the library's item value
                // before it is stored.
                owner.setting.setSecondSetting(ResourceIds.toLibraryItem((int) preference.getValue()));
                break;
        }
    }

    /**
     * Returns true for every row and value without looking at either.
     */
    @Override
    public boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
        return true;
    }
}
