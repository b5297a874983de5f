/*
 * Turns a checked row on the data page into a DeviceKind and stores it as the record's mode
 * through owner.setting.setMode. Unchecks are ignored.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class SecondaryCheckableStateHandler implements CustomPreference.OnCheckableStateListener {

    final SecondaryDisplaySettingsFragment owner;

    SecondaryCheckableStateHandler(SecondaryDisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckableStateChanged(CustomPreference preference, boolean checked) {

        if (checked) {
            // pref1 gives DEFAULT and pref2 gives CUSTOM, matching deviceKindMap in the fragment's
            // setupContent: DEFAULT reads 1 and checks pref1, CUSTOM reads 2 and checks pref2. An
            // unknown key also yields DEFAULT.
            int stateId = DeviceKind.DEFAULT;
            switch (preference.keyResId) {
                case R.id.d0ss_dat03d01_pref1:
                    stateId = DeviceKind.DEFAULT;
                    break;
                case R.id.d0ss_dat03d01_pref2:
                    stateId = DeviceKind.CUSTOM;
                    break;
            }
            owner.setting.setMode(stateId);
        }
    }
}
