/*
 * Handles the account-deletion confirmation dialog. Only the OK button calls
 * WebPfUsers.deleteData(true) and shows a toast. Other buttons, the detail button and cancel do
 * nothing.
 */
package com.epson.pulsenseview;

import android.widget.Toast;

import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

class DeleteAccountDialogListener implements CommonDialogListener {

    /** 親アクティビティ */
    final DebugMenuActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity
     *            {@link DebugMenuActivity}
     */
    DeleteAccountDialogListener(DebugMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     * @see CommonDialogListener#onButtonClick(CommonDialog, int)
     */
    @Override
    public void onButtonClick(CommonDialog dialog, int buttonId) {
        // getOkButtonId returns a boxed value, so it is unboxed for the int comparison.
        if (buttonId == dialog.getOkButtonId().intValue()) {
            final WebPfUsers client = new WebPfUsers(activity);
            client.deleteData(true);
            // The toast follows the call directly and does not check any result from the deletion.
            Toast.makeText(activity, "Delete user account.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * {@inheritDoc}
     * @see CommonDialogListener#onDetailButtonClick(LocalError)
     */
    @Override
    public void onDetailButtonClick(LocalError error) {
        // nop
    }

    /**
     * {@inheritDoc}
     * @see CommonDialogListener#onCancel()
     */
    @Override
    public void onCancel() {
        // nop
    }

}
