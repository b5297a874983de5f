/*
 * Decides whether the rest-value range dialog may close. It passes the owner's
 * secondRangePreference start and end picker values to
 * IntervalSettingFragment.validateIntervalRange each time a dialog button is pressed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener;

final class SecondRangeDialogListener implements CustomDialogPreference.DialogButtonOnClickListener {
    /**
     * The pickers are reached through this reference at each press, so the current values are
     * checked.
     */
    final IntervalSettingFragment owner;

    SecondRangeDialogListener(IntervalSettingFragment owner) {
        this.owner = owner;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference.DialogButtonOnClickListener
    public final boolean shouldDismiss() {
        // Uses validateIntervalRange with secondRangePreference's current start and end under key
        // R.string.key_dev_interval_detail_menu_rest_value. The duration dialogs use
        // validateDurationRange instead.
        return IntervalSettingFragment.validateIntervalRange(this.owner, R.string.key_dev_interval_detail_menu_rest_value, this.owner.secondRangePreference.startPicker.getValue(), this.owner.secondRangePreference.endPicker.getValue());
    }
}
