/*
 * Stores a value chosen in LapSettingFragment's two-part number picker into the lap entry. It then
 * calls updateRangePreference to refresh the picker values and the summary. The field that is
 * written depends on the entry's unit and, for distances, on the fragment's display unit.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;

final class PickerChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final LapSettingFragment owner;

    PickerChangeListener(final LapSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceValueChange(final CustomPreference preference, final Object newValue) {
        // The same rule as in ListChangeListener: values are refused only while picker ranges are
        // rebuilt.
        return PreferenceState.CHANGING_NUMBER_PICKER_RANGE != owner.status;
    }

    @Override
    public final void onPreferenceChanged(final CustomPreference preference) {
        LapSettingFragment my = owner;
        // Set before the update so that updateRangePreference writes current values rather than
        // defaults.
        my.status = PreferenceState.CHANGING_TITLE_SUMMARY;
        int[] values = my.rangePreference.getValues();
        int unit = my.lapItem.unit;
        switch (unit) {
            case LapUnitType.TIME: {
                // Time stores only the first picker value as the channel; the second part is
                // ignored.
                my.lapItem.setChannel(values[0]);
                break;
            }
            case LapUnitType.DISTANCE: {
                final BigDecimal v1 = new BigDecimal(values[0]);
                final BigDecimal v2 = new BigDecimal(values[1]);
                final BigDecimal m = Scales.getThousand();
                final BigDecimal d = Scales.getHundred();
                // This reverses the conversion in updateRangePreference. With Scales values of
                // 1000 and 100, picker values 5 and 3 give 5300, so a stored 5349 comes back as
                // 5300 once edited.
                final int newLapDistance = v1.multiply(m).add(v2.multiply(d)).intValue();
                final int displayUnit = my.displayUnit;
                // Display units other than FIRST and SECOND store nothing.
                switch (displayUnit) {
                    case Mode.FIRST:
                        my.lapItem.setThreshold(SettingKey.THRESHOLD_FIRST, newLapDistance);
                        break;
                    case Mode.SECOND:
                        my.lapItem.setThreshold(SettingKey.THRESHOLD_SECOND, newLapDistance);
                        break;
                }
                break;
            }
            default:
                break;
        }
        LapSettingFragment fragment = owner;
        fragment.updateRangePreference();
    }
}
