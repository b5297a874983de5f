/*
 * Lets the secondary picker dialog close only when its current start and end values pass
 * DetailSettingsScreen.isSecondaryValueValid for the owning screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;

/** ダイアログボタン押下時の処理 */
final class SecondaryDialogListener implements CustomDialogPreference.DialogButtonOnClickListener {
    final DetailSettingsScreen owner;

    SecondaryDialogListener(DetailSettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldDismiss() {
        // Returning false keeps the dialog open.
        return DetailSettingsScreen.isSecondaryValueValid(owner, owner.secondaryPicker.startPicker.getValue(), owner.secondaryPicker.endPicker.getValue());
    }
}
