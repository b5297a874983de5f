package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;

final class TargetPaceMinConfirmListener implements CustomDialogPreference.DialogButtonOnClickListener {

    final ActivityTargetPaceDetailSetting screen;

    TargetPaceMinConfirmListener(ActivityTargetPaceDetailSetting screen) {
        this.screen = screen;
    }

    /**
     * Returning false keeps the dialog open. The start/end pair must pass isPaceValueValid
     * before it closes.
     */
    @Override
    public boolean shouldDismiss() {
        return ActivityTargetPaceDetailSetting.isPaceValueValid(screen,
                screen.minutePref.startPicker.getValue(), screen.minutePref.endPicker.getValue());
    }
}
