package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;

final class TargetPaceMaxConfirmListener implements CustomDialogPreference.DialogButtonOnClickListener {

    final ActivityTargetPaceDetailSetting screen;

    TargetPaceMaxConfirmListener(ActivityTargetPaceDetailSetting screen) {
        this.screen = screen;
    }

    @Override
    public boolean shouldDismiss() {
        // Returning false keeps the dialog open. The start/end pair must pass isIntervalValueValid
        // before it closes.
        return ActivityTargetPaceDetailSetting.isIntervalValueValid(screen, screen.secondPref.startPicker.getValue(),
                screen.secondPref.endPicker.getValue());
    }
}
