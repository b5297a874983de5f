/*
 * Decides whether the sprint-value range dialog may close. It passes the owner's
 * firstRangePreference start and end picker values to
 * IntervalSettingFragment.validateIntervalRange on each dialog button press.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener;

final class ThirdRangeDialogListener implements CustomDialogPreference.DialogButtonOnClickListener {
    /**
     * The picker values are read through this reference when the button is pressed, not at
     * construction.
     */
    final IntervalSettingFragment owner;

    ThirdRangeDialogListener(IntervalSettingFragment owner) {
        this.owner = owner;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener
    public final boolean shouldDismiss() {
        // Validates firstRangePreference's current pair under key
        // R.string.key_dev_interval_detail_menu_sprint_value, the key also used by
        // FourthRangeDialogListener with validateDurationRange.
        return IntervalSettingFragment.validateIntervalRange(this.owner, R.string.key_dev_interval_detail_menu_sprint_value, this.owner.firstRangePreference.startPicker.getValue(), this.owner.firstRangePreference.endPicker.getValue());
    }
}
