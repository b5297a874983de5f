/*
 * Lets the range dialog close only when start × 60 + end lies in 10..1440 inclusive.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class DurationRangeValidator implements CustomDialogPreference.DialogButtonOnClickListener {

    private final CustomNumberRangePickerDialogPreference preference;

    public DurationRangeValidator(CustomPreference preference) {
        this.preference = (CustomNumberRangePickerDialogPreference) preference;
    }

    @Override
    public final boolean shouldDismiss() {
        final NumberPicker end = this.preference.endPicker;
        final NumberPicker start = this.preference.startPicker;
        // Example: start 1 and end 30 give 90, accepted. 0 and 5 give 5, refused. 24 and 0 give
        // 1440, accepted. 24 and 1 give 1441, refused.
        final int val = start.getValue() * 60 + end.getValue();
        return val <= 60 * 24 && val >= 10;
    }
}
