/*
 * Decides whether the sprint-value duration range dialog may close. It passes the owner fragment's
 * firstDurationRangePreference start and end picker values to
 * IntervalSettingFragment.validateDurationRange at each button press.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener;

final class FourthRangeDialogListener implements CustomDialogPreference.DialogButtonOnClickListener {
    /**
     * The picker values are read through this reference on every call, never cached at
     * construction.
     */
    final IntervalSettingFragment owner;

    FourthRangeDialogListener(IntervalSettingFragment owner) {
        this.owner = owner;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener
    public final boolean shouldDismiss() {
        // Validates firstDurationRangePreference's start and end under key
        // R.string.key_dev_interval_detail_menu_sprint_value. Returning false keeps the dialog
        // open.
        return IntervalSettingFragment.validateDurationRange(this.owner, R.string.key_dev_interval_detail_menu_sprint_value, this.owner.firstDurationRangePreference.startPicker.getValue(), this.owner.firstDurationRangePreference.endPicker.getValue());
    }
}
