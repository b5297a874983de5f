/*
 * When a device operation completes, closes the edit activity's progress dialog and then shows a
 * message built from a fixed string resource and the supplied text, with the supplied click
 * listener attached.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

import com.epson.gps.common.device.CompleteListener;
import com.epson.gps.sportsmonitor.R;

final class EditConfirmAction implements CompleteListener {

    final ActivityDeviceSettingEdit activity;
    private final int messageResId;
    private final String message;
    private final DialogInterface.OnClickListener action;

    public EditConfirmAction(ActivityDeviceSettingEdit activity, String message,
            DialogInterface.OnClickListener action) {
        this.activity = activity;
        // The resource is the same for every instance; only the inserted text and the click
        // handler vary.
        messageResId = R.string.msg_NoDeviceCofirmationFail;
        this.message = message;
        this.action = action;
    }

    @Override
    public final void onComplete() {
    	final ActivityDeviceSettingEdit a = activity;
        // The progress dialog is dismissed before the message is shown.
        a.dismissProgressDialog();
        a.showFormattedMessage(messageResId, message, action);
    }
}
