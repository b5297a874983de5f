/*
 * Handles the information update dialog's callbacks for MeterGraphFragment. Only the OK button
 * records the confirmation through HttpModified and refreshes the badge. Every callback clears the
 * fragment's dialogInfoUpdate.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import android.support.annotation.NonNull;

import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.view.dialog.CommonDialog;

/**
 * Listener of the information update dialog.
 */

class InfomationUpdateDialogListener implements CommonDialog.CommonDialogListener {
    final MeterGraphFragment meterGraphFragment;
    InfomationUpdateDialogListener(MeterGraphFragment meterGraphFragment) {
        this.meterGraphFragment = meterGraphFragment;
    }

    @Override public void onCancel() {
        meterGraphFragment.dialogInfoUpdate = null;
    }
    @Override public void onDetailButtonClick(LocalError localError) {
        meterGraphFragment.dialogInfoUpdate = null;
    }

    @Override public void onButtonClick(@NonNull CommonDialog dialog, int which) {
        if (which == dialog.getOkButtonId()) {
            HttpModified.setLastUpdateInfomationConfirmed(null);
            // Update the badge display.
            meterGraphFragment.updateNewIcon();
        }
        // Cleared after any button because onSaveInstanceState saves whether this field is set,
        // and restore reopens the dialog from that flag.
        meterGraphFragment.dialogInfoUpdate = null;
    }
}
