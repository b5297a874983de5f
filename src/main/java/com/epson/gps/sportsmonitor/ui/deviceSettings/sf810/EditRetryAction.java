/*
 * CompleteListener that dismisses the edit activity's progress dialog and then shows the
 * apply-check message, formatted with the given detail and handled by the given click listener.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

import com.epson.gps.common.device.CompleteListener;
import com.epson.gps.sportsmonitor.R;

final class EditRetryAction implements CompleteListener {

    final ActivityDeviceSettingEdit edit;

    private final int messageResId;
    private final String detail;
    private final DialogInterface.OnClickListener listener;

    public EditRetryAction(ActivityDeviceSettingEdit edit, String detail, DialogInterface.OnClickListener listener) {
        this.edit = edit;
        // The message is fixed; only the detail text and the listener vary between instances.
        this.messageResId = R.string.message_edit_apply_check;
        this.detail = detail;
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        // The progress dialog is closed before the message opens, so the two are never shown
        // together.
        edit.dismissProgressDialog();
        edit.showFormattedMessage(this.messageResId, this.detail, this.listener);
    }
}
