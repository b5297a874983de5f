/*
 * Decides whether the rest-value duration range dialog may close when a dialog button is pressed.
 * It does this by passing the owner fragment's secondDurationRangePreference picker pair to
 * IntervalSettingFragment.validateDurationRange.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener;

final class FirstRangeDialogListener implements CustomDialogPreference.DialogButtonOnClickListener {
    /**
     * The picker values are read through this reference at each press, so the check sees the
     * values showing when the button is pressed.
     */
    final IntervalSettingFragment owner;

    FirstRangeDialogListener(IntervalSettingFragment owner) {
        this.owner = owner;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener
    public final boolean shouldDismiss() {
        // Validates the current start and end of secondDurationRangePreference under key
        // R.string.key_dev_interval_detail_menu_rest_value. Returning false keeps the dialog open.
        return IntervalSettingFragment.validateDurationRange(this.owner, R.string.key_dev_interval_detail_menu_rest_value, this.owner.secondDurationRangePreference.startPicker.getValue(), this.owner.secondDurationRangePreference.endPicker.getValue());
    }
}
