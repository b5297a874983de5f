/*
 * Handles a new unit type chosen in LapSettingFragment's list preference. It sets the fragment's
 * status to CHANGING_TITLE_SUMMARY and writes the chosen unit into the lap entry. It then rebuilds
 * the picker ranges for that unit, loads the stored value into the picker and calls
 * updateRangePreference, and finally calls updateListPreference, so both preferences follow the
 * new unit. While the fragment rebuilds picker ranges, it refuses incoming values.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;

final class ListChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final LapSettingFragment owner;

    ListChangeListener(final LapSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceValueChange(final CustomPreference preference, final Object newValue) {
        // Values are refused only while picker ranges are being rebuilt; in every other state they
        // are accepted.
        return owner.status != PreferenceState.CHANGING_NUMBER_PICKER_RANGE;
    }

    @Override
    public final void onPreferenceChanged(final CustomPreference preference) {
        LapSettingFragment my = owner;
        // Set first so that the later update calls write current values instead of defaults.
        // Status is still CHANGING_TITLE_SUMMARY when this method returns.
        my.status = PreferenceState.CHANGING_TITLE_SUMMARY;
        // The list value must be a non-null Integer string-resource id. It is matched against
        // DTID_DISTANCE and DTID_TIME.
        int defaultValue = ((Integer) my.listPreference.getValue()).intValue();
        switch (defaultValue) {
            case R.string.DTID_DISTANCE: {
                // Changing the unit writes straight into the shared lap entry, while the stored
                // thresholds and channel stay as they were.
                my.lapItem.unit = LapUnitType.DISTANCE;
                final LapSettingFragment fragment = owner;
                // prevStatus here is the CHANGING_TITLE_SUMMARY set above, so restoring it leaves
                // the update methods in write-current mode.
                PreferenceState prevStatus = fragment.status;
                fragment.status = PreferenceState.CHANGING_NUMBER_PICKER_RANGE;
                // These are the same ranges as in the distance branch of updateRangePreference,
                // minus the end label, which updateRangePreference sets afterwards for FIRST and
                // SECOND.
                fragment.rangePreference.setStartRange(0, 10);
                fragment.rangePreference.setStartFormat(null);
                fragment.rangePreference.setStartLabel(R.string.DTID_KM);
                fragment.rangePreference.setEndRange(9);
                fragment.rangePreference.setEndFormat(null);
                fragment.status = prevStatus;
                LapSettingFragment owningFragment = owner;
                final int displayUnit = owningFragment.displayUnit;
                switch (displayUnit) {
                    case Mode.FIRST: {
                        final BigDecimal thousand = Scales.getThousand();
                        final int numberOfDecimalPlaces = 1;
                        // For example, with a divisor of 1000 a stored 10000 becomes 10.0, so the
                        // picker receives 10 and 0.
                        final BigDecimal baseValue = new BigDecimal(owningFragment.lapItem.getThreshold(SettingKey.THRESHOLD_FIRST));
                        final BigDecimal decimalValue = baseValue.divide(thousand, numberOfDecimalPlaces, BigDecimal.ROUND_DOWN);
                        final int integerPart = decimalValue.intValue();
                        final int decimalPart = decimalValue.scaleByPowerOfTen(numberOfDecimalPlaces).remainder(Scales.getTen()).intValue();
                        // The pair is pushed here and again by updateRangePreference, which
                        // recomputes the same pair and also sets currentValue and the summary.
                        owningFragment.rangePreference.setValues(new int[]{integerPart, decimalPart});
                        owningFragment.status = PreferenceState.CHANGING_TITLE_SUMMARY;
                        owningFragment.updateRangePreference();
                        break;
                    }
                    case Mode.SECOND: {
                        final BigDecimal thousand = Scales.getThousand();
                        final int numberOfDecimalPlaces = 1;
                        final BigDecimal baseValue = new BigDecimal(owningFragment.lapItem.getThreshold(SettingKey.THRESHOLD_SECOND));
                        final BigDecimal decimalValue = baseValue.divide(thousand, numberOfDecimalPlaces, BigDecimal.ROUND_DOWN);
                        final int integerPart = decimalValue.intValue();
                        final int decimalPart = decimalValue.scaleByPowerOfTen(numberOfDecimalPlaces).remainder(Scales.getTen()).intValue();
                        owningFragment.rangePreference.setValues(new int[]{integerPart, decimalPart});
                        owningFragment.status = PreferenceState.CHANGING_TITLE_SUMMARY;
                        owningFragment.updateRangePreference();
                        break;
                    }
                    // Other display units skip loading values, so updateRangePreference only
                    // rebuilds the ranges.
                    default:
                        owningFragment.status = PreferenceState.CHANGING_TITLE_SUMMARY;
                        owningFragment.updateRangePreference();
                }
                break;
            }
            case R.string.DTID_TIME: {
                owner.lapItem.unit = LapUnitType.TIME;
                final LapSettingFragment fragment = owner;
                final PreferenceState prevStatus = fragment.status;
                fragment.status = PreferenceState.CHANGING_NUMBER_PICKER_RANGE;
                // These time ranges match the time branch of updateRangePreference. The picker
                // then gets the channel as minutes and 0 as the second part.
                fragment.rangePreference.setStartRange(1, 60);
                fragment.rangePreference.setStartFormat("%1$02d");
                fragment.rangePreference.setStartLabel(R.string.DTID_MIN);
                fragment.rangePreference.setEndRange(0);
                fragment.rangePreference.setEndFormat("%1$02d");
                fragment.rangePreference.setEndLabel(R.string.DTID_SEC);
                fragment.status = prevStatus;
                int[] values = new int[]{owner.lapItem.channel, 0};
                LapSettingFragment lapSettingFragment = owner;
                lapSettingFragment.rangePreference.setValues(values);
                lapSettingFragment.status = PreferenceState.CHANGING_TITLE_SUMMARY;
                lapSettingFragment.updateRangePreference();
                break;
            }
            // Any other list value leaves the unit unchanged and only refreshes the range
            // preference.
            default:
                owner.status = PreferenceState.CHANGING_TITLE_SUMMARY;
                owner.updateRangePreference();
                break;
        }
        // Runs last, after the unit has been written, so the list value and summary reflect
        // lapItem.unit in CHANGING_TITLE_SUMMARY mode.
        owner.updateListPreference();
    }
}
