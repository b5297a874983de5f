/*
 * Decides whether LapSettingFragment's picker dialog may close when its positive button is
 * pressed. It reads the current start and end picker values. For distance entries in FIRST or
 * SECOND display units, it shows an alert and keeps the dialog open for a zero distance or
 * anything past 10. Time entries and other display units close without checks.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;

final class RangeConfirmListener implements CustomDialogPreference.DialogButtonOnClickListener {
    final LapSettingFragment owner;

    RangeConfirmListener(final LapSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldDismiss() {
        LapSettingFragment my = owner;
        // The values come from the pickers themselves, so the check sees the dialog's current
        // selection rather than the stored threshold.
        final int startValue = my.rangePreference.startPicker.getValue();
        final int endValue = my.rangePreference.endPicker.getValue();
        final int unit = my.lapItem.unit;
        switch (unit) {
            case LapUnitType.DISTANCE: {
                final int displayUnit = my.displayUnit;
                switch (displayUnit) {
                    case Mode.FIRST: {
                        // 0 with 0 means 0.0, which is refused. 10 with any nonzero second part
                        // means 10.1 to 10.9, which is also refused. Returning false keeps the
                        // dialog open.
                        if (startValue == 0 && 0 == endValue) {
                            DialogHelper.showAlertDialog(my, "DEFAULT_DIALOG_TAG", R.string.DTME_LAP_SEGMENT_FIRST_ZERO);
                            return false;
                        }

                        if (startValue == 10 && 0 < endValue) {
                            DialogHelper.showAlertDialog(my, "DEFAULT_DIALOG_TAG", R.string.DTME_LAP_SEGMENT_FIRST_ZERO);
                            return false;
                        }

                        return true;
                    }
                    case Mode.SECOND: {
                        if (startValue == 0 && 0 == endValue) {
                            DialogHelper.showAlertDialog(my, "DEFAULT_DIALOG_TAG", R.string.DTME_LAP_SEGMENT_SECOND_ZERO);
                            return false;
                        }

                        // After these checks the SECOND case falls through to default and allows
                        // the dialog to close.
                        if (startValue == 10 && 0 < endValue) {
                            DialogHelper.showAlertDialog(my, "DEFAULT_DIALOG_TAG", R.string.DTME_LAP_SEGMENT_SECOND_ZERO);
                            return false;
                        }
                    }
                    default:
                        return true;
                }
            }

            default:
                return true;
        }
    }
}
