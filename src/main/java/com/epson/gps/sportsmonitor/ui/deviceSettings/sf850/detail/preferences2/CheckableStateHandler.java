package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Writes the checked category of a display page into the mode of its block.
 */
final class CheckableStateHandler implements CustomPreference.OnCheckableStateListener {

    final DisplaySettingsFragment owner;

    CheckableStateHandler(DisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckableStateChanged(CustomPreference preference, boolean checked) {

        // Unchecks write nothing; the block mode changes only when a preference is checked.
        if (checked) {
            int stateId = ItemCategory.ORDER;
            // This is the inverse of the statusMap switch in DisplaySettingsFragment.setupContent,
            // so change both together. An unknown key stores ORDER.
            switch (preference.keyResId) {
                case R.id.d0ss_est02d02_pref1:
                    stateId = ItemCategory.ORDER;
                    break;
                case R.id.d0ss_est02d02_pref2:
                    stateId = ItemCategory.LOCATION;
                    break;
                case R.id.d0ss_est02d02_pref3:
                    stateId = ItemCategory.SECOND_LOCATION;
                    break;
                case R.id.d0ss_est02d02_pref4:
                    stateId = ItemCategory.HEART_RATE;
                    break;
                case R.id.d0ss_est02d02_pref5:
                    stateId = ItemCategory.POSITION;
                    break;
                case R.id.d0ss_est02d02_pref6:
                    stateId = ItemCategory.HEIGHT;
                    break;
                case R.id.d0ss_est02d02_pref7:
                    stateId = ItemCategory.CLOCK;
                    break;
                case R.id.d0ss_est02d02_pref8:
                    stateId = ItemCategory.BAR;
                    break;
                case R.id.d0ss_est02d02_pref10:
                    stateId = ItemCategory.PAGE;
                    break;
            }
            owner.setting.setMode(stateId);
        }
    }
}
