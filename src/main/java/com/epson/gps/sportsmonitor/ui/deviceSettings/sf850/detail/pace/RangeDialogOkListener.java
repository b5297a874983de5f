/*
 * Decides whether the range picker dialog may close by passing its start and end values to the
 * fragment's pace-time check.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

// Validates the range picked in the dialog when its button is clicked.
final class RangeDialogOkListener implements CustomDialogPreference.DialogButtonOnClickListener {

    final TargetPaceFragment2 owner;
    /**
     * Dialog whose two number pickers hold the range being confirmed.
     */
    CustomNumberRangePickerDialogPreference rangePicker;

    RangeDialogOkListener(TargetPaceFragment2 owner, CustomNumberRangePickerDialogPreference rangePickerDialog) {
        this.owner = owner;
        this.rangePicker = rangePickerDialog;
    }

    @Override
    public final boolean shouldDismiss() {
        // Both ends are read when the button is clicked, so the check always sees the current
        // picker values.
        int from = rangePicker.startPicker.getValue();
        int to   = rangePicker.endPicker.getValue();
        // The fragment's checkPaceTime result is returned unchanged as the dismiss decision.
        return owner.checkPaceTime(from, to);
    }
}
