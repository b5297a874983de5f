/*
 * Dismiss-button handler for the edit screen's error dialogs, used by EditResultHandler. It only
 * calls resetAfterFailure and does not finish the screen itself.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class EditDismissClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingEdit edit;

    EditDismissClickListener(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.edit.resetAfterFailure();
    }
}
