/*
 * Turns a checked row on the display page into an item category and stores it as the page block's
 * mode through owner.setting.setMode. Only a check does anything; an uncheck leaves the stored
 * mode unchanged.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * DisplaySettingsFragment.attachListeners installs one shared instance of this class as the check
 * listener on every leaf row.
 */
final class CheckableStateHandler implements CustomPreference.OnCheckableStateListener {

    final DisplaySettingsFragment owner;

    CheckableStateHandler(DisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckableStateChanged(CustomPreference preference, boolean checked) {

        // The key-to-category table is the inverse of the statusMap lookup in
        // DisplaySettingsFragment.setupContent. For example, checking pref8 writes CATEGORY_8.
        // statusMap turns that into 7, and case 7 there checks pref8 again. In the same way, pref7
        // writes CATEGORY_9, which reads back as 8.
        if (checked) {
            // A key with no case here falls back to CATEGORY_2, the same value that pref1 gives.
            int stateId = ItemCategory.CATEGORY_2;
            switch (preference.keyResId) {
                case R.id.d0ss_est02d02_pref1:
                    stateId = ItemCategory.CATEGORY_2;
                    break;
                case R.id.d0ss_est02d02_pref2:
                    stateId = ItemCategory.CATEGORY_3;
                    break;
                case R.id.d0ss_est02d02_pref3:
                    stateId = ItemCategory.CATEGORY_4;
                    break;
                case R.id.d0ss_est02d02_pref4:
                    stateId = ItemCategory.CATEGORY_5;
                    break;
                case R.id.d0ss_est02d02_pref5:
                    stateId = ItemCategory.CATEGORY_6;
                    break;
                case R.id.d0ss_est02d02_pref6:
                    stateId = ItemCategory.CATEGORY_7;
                    break;
                case R.id.d0ss_est02d02_pref7:
                    stateId = ItemCategory.CATEGORY_9;
                    break;
                case R.id.d0ss_est02d02_pref8:
                    stateId = ItemCategory.CATEGORY_8;
                    break;
                case R.id.d0ss_est02d02_pref10:
                    stateId = ItemCategory.CATEGORY_1;
                    break;
            }
            owner.setting.setMode(stateId);
        }
    }
}
