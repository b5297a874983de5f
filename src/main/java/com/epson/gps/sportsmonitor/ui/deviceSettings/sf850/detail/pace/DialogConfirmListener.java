/*
 * Lets the primary picker dialog close only when its current start and end values pass
 * DetailSettingsScreen.isPrimaryValueValid for the owning screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;

/** ダイアログボタン押下時の処理 */
final class DialogConfirmListener implements CustomDialogPreference.DialogButtonOnClickListener {
    final DetailSettingsScreen owner;

    DialogConfirmListener(DetailSettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldDismiss() {
        // Returning false keeps the dialog open.
        return DetailSettingsScreen.isPrimaryValueValid(owner, owner.primaryPicker.startPicker.getValue(), owner.primaryPicker.endPicker.getValue());
    }
}
