/*
 * Decides whether the number range picker dialog may close when its button is pressed. The
 * preference is cast once, in the constructor, to reach its start and end pickers. The dialog
 * closes only when the start value is strictly below the end value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class RangeDialogButtonListener implements CustomDialogPreference.DialogButtonOnClickListener {
    final DetailPreferenceFragment parent;

    private final CustomNumberRangePickerDialogPreference picker;

    public RangeDialogButtonListener(DetailPreferenceFragment parent, CustomPreference preference) {
        this.parent = parent;
        // The preference must be a CustomNumberRangePickerDialogPreference; any other type throws
        // ClassCastException here, at construction time.
        picker = (CustomNumberRangePickerDialogPreference) preference;
    }

    @Override
    public boolean shouldDismiss() {
        final NumberPicker startPicker = picker.startPicker;
        final NumberPicker endPicker = picker.endPicker;
        // Equal values are rejected: start 5 and end 5 keep the dialog open, while start 4 and end
        // 5 let it close.
        return startPicker.getValue() < endPicker.getValue();
    }
}
