/*
 * Progress listener for the edit screen that acts only on the call where the count equals the
 * total.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.common.device.ProgressListener;

final class EditValueMatchHandler implements ProgressListener {
    final ActivityDeviceSettingEdit edit;

    EditValueMatchHandler(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onProgress(int i, int i2) {
        // Only react once the transfer has completed
        if (i == i2) {
            // For example, onProgress(3, 5) does nothing. onProgress(5, 5) marks the screen as
            // closing, removes the progress dialog and shows a device error whose button leads
            // home.
            this.edit.markClosing();
            this.edit.dismissProgressDialog();
            this.edit.showDeviceError(new HomeNavigateClickListener(this.edit));
        }
    }
}
