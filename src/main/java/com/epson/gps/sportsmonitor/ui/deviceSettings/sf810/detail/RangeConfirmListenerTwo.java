/*
 * Decides whether the first time-interval dialog may close on its confirm button. It passes the
 * current start and end picker values to validateRange under the title_time_interval_1 key and
 * returns the result unchanged.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;

final class RangeConfirmListenerTwo implements CustomDialogPreference.DialogButtonOnClickListener {

    final ActivityIntervalDetailSetting setting;

    RangeConfirmListenerTwo(final ActivityIntervalDetailSetting _setting) {
        setting = _setting;
    }

    @Override
    public final boolean shouldDismiss() {
        return ActivityIntervalDetailSetting.validateRange(setting, R.string.title_time_interval_1,
                setting.firstRangePreference.startPicker.getValue(),
                setting.firstRangePreference.endPicker.getValue());
    }
}
