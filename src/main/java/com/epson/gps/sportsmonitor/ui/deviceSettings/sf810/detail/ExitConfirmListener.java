package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ActivityIntervalSetting activity;

    ExitConfirmListener(ActivityIntervalSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button closes the screen. Any other button, negative or neutral, only
        // clears exitPending instead.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.finish();
        } else {
            this.activity.exitPending = false;
        }
    }

}
