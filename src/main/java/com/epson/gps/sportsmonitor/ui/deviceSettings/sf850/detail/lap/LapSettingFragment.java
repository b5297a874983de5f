/*
 * Edits one entry of AppGlobals.logger.entries, chosen by the index argument, through two
 * preferences: a list that picks the entry's unit type (distance or time) and a two-part number
 * picker for its value. The status field is shared with the three listener classes. Through it,
 * updateListPreference and updateRangePreference write either defaults (INITIAL) or current values
 * (CHANGING_TITLE_SUMMARY). It is held at CHANGING_NUMBER_PICKER_RANGE while picker ranges are
 * rebuilt, so change callbacks refuse values during that time. Both preferences must be attached
 * before setupContent installs the listeners.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.setting.Parameter;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class LapSettingFragment extends DetailPreferenceFragment {

    /**
     * Position of the edited entry in AppGlobals.logger.entries; it is -1 when the argument is
     * missing.
     */
    private int index;
    /**
     * Distance value shown in the summary. When it is null, or currentStringId is -1, the summary
     * switches to the minute format instead.
     */
    private BigDecimal currentValue = null;
    private int currentStringId = -1;
    private DecimalFormat numberFormat;
    private String titleFormat;
    /**
     * Read and set by ListChangeListener, PickerChangeListener and RangeConfirmListener's owner
     * updates. It decides whether the update methods write defaults or current values, and whether
     * change callbacks accept values.
     */
    PreferenceState status = PreferenceState.INITIAL;
    CustomNumberRangePickerDialogPreference rangePreference;
    CustomListDialogPreference listPreference;
    Parameter lapItem;
    /**
     * Display format read once in onCreate. It selects which distance threshold is read and
     * written, and which unit label is shown.
     */
    int displayUnit;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        index = args.getInt("ARGUMENT_KEY_INDEX", -1);
        displayUnit = AppGlobals.gpsState.alarms.displayFormat;
    }

    @Override
    public final CharSequence getTitle() {
        // The title depends on the global logger kind, not on this entry. A lap shows the lap
        // label plus a one-based number, so index 0 gives the label followed by 1. A split shows
        // the summary text, and any other kind gives null.
        int scope = AppGlobals.logger.kind;
        switch (scope) {
            case RecordKind.LAP:
                return getString(R.string.DTID_L_LAP) + (index + 1);
            case RecordKind.SPLIT:
                return new ResourceText(R.string.DTID_SUMMARY);
            default:
                return null;
        }
    }

    @Override
    public final void setupContent(final Bundle savedInstanceState) {
        // listPreference and rangePreference are assigned only in onPreferenceAttached, so both
        // must already be attached when these lines run; otherwise the assignments dereference
        // null.
        setPreferencesFromResource(R.xml.prefs_lap_item_settings);
        listPreference.changeListener = new ListChangeListener(this);
        rangePreference.positiveClickListener = new RangeConfirmListener(this);
        rangePreference.changeListener = new PickerChangeListener(this);
    }

    @Override
    public final void onPreferenceAttached(final CustomPreference preference) {
        super.onPreferenceAttached(preference);
        // The formats are rebuilt on each attach, before any update call, because
        // updateValueSummary needs both numberFormat and titleFormat.
        initFormats();
        // The entry is looked up again on every attach, and index must be a valid position in the
        // entries list.
        lapItem = AppGlobals.logger.entries.get(index);
        switch (preference.keyResId) {
            case R.string.KEY_LAP_RANGE:
                rangePreference = (CustomNumberRangePickerDialogPreference) preference;
                // Attaching resets status to INITIAL, so the update call stores the entry's value
                // as the default rather than as a new current value.
                status = PreferenceState.INITIAL;
                updateRangePreference();
                break;
            case R.string.KEY_LAP_LIST:
                listPreference = (CustomListDialogPreference) preference;
                status = PreferenceState.INITIAL;
                updateListPreference();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPreferenceConfigurationChanged(final CustomPreference preference, final Configuration newConfig) {
        super.onPreferenceConfigurationChanged(preference, newConfig);

        Activity activity = getActivity();
        // The title and both formats are built from string resources. After a configuration change
        // they are rebuilt, along with the range summary.
        activity.setTitle(getTitle());

        initFormats();
        updateValueSummary();
    }

    @Override
    public final boolean prepareToLeave() {
        // The edited index is returned as result data under the changed-item key. Returning true
        // never blocks leaving the screen.
        Intent result = new Intent();
        result.putExtra("INTENT_KEY_CHANGED_AT_LAP_ITEM_INDEX", index);
        setResultData(result);

        return true;
    }

    private void initFormats() {
        // Exactly one fraction digit and no grouping, so 5.3 formats as "5.3" and 12 as "12.0".
        numberFormat = new DecimalFormat();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setGroupingUsed(false);

        // Time summary pattern with zero-padded minutes and fixed "00" seconds. For example, a
        // channel of 5 gives "05", the minute string, "00", then the second string.
        titleFormat = "%1$02d" + getString(R.string.DTID_MIN) + "00" + getString(R.string.DTID_SEC);
    }

    /**
     * Only distance and time units touch the list; any other unit leaves it unchanged. INITIAL
     * sets the default and the summary. CHANGING_TITLE_SUMMARY also sets the selected value. While
     * pickers are being rebuilt, nothing changes.
     */
    final void updateListPreference() {
        int lapType = lapItem.unit;
        switch (lapType) {
            case LapUnitType.DISTANCE:
                switch (status) {
                    case INITIAL: {
                        listPreference.defaultValue = R.string.DTID_DISTANCE;
                        listPreference.setSummary(R.string.DTID_DISTANCE);
                        return;
                    }
                    case CHANGING_TITLE_SUMMARY: {
                        listPreference.setValue(R.string.DTID_DISTANCE);
                        listPreference.setSummary(R.string.DTID_DISTANCE);
                        return;
                    }
                    case CHANGING_NUMBER_PICKER_RANGE: {
                        return;
                    }
                    default:
                        new StringBuilder().append("unknown preferenceStatus:").append(status);
                        return;
                }
            case LapUnitType.TIME:
                switch (status) {
                    case INITIAL: {
                        listPreference.defaultValue = R.string.DTID_TIME;
                        listPreference.setSummary(R.string.DTID_TIME);
                        return;
                    }
                    case CHANGING_TITLE_SUMMARY: {
                        listPreference.setValue(R.string.DTID_TIME);
                        listPreference.setSummary(R.string.DTID_TIME);
                        return;
                    }
                    case CHANGING_NUMBER_PICKER_RANGE: {
                        return;
                    }
                    default:
                        new StringBuilder().append("unknown preferenceStatus:").append(status);
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Rebuilds the picker ranges for the entry's unit, then loads the entry's value as a default
     * or current value depending on status. It also sets currentValue and currentStringId, which
     * drive the summary text.
     */
    final void updateRangePreference() {
        int lapType = lapItem.unit;
        switch (lapType) {
            case LapUnitType.TIME: {
                // Change callbacks are ignored while the picker range is being reconfigured
                final PreferenceState prevStatus = status;
                status = PreferenceState.CHANGING_NUMBER_PICKER_RANGE;
                // Time uses whole minutes from 1 to 60 in the start picker. The end picker is
                // configured with 0 and labelled as seconds.
                rangePreference.setStartRange(1, 60);
                rangePreference.setStartFormat("%1$02d");
                rangePreference.setStartLabel(R.string.DTID_MIN);
                rangePreference.setEndRange(0);
                rangePreference.setEndFormat("%1$02d");
                rangePreference.setEndLabel(R.string.DTID_SEC);
                status = prevStatus;
                switch (status) {
                    case INITIAL: {
                        // The picker pair is {channel, 0}. Clearing currentValue and
                        // currentStringId makes updateValueSummary fall back to the minute format.
                        rangePreference.defaultValue = new int[]{lapItem.channel, 0};
                        currentValue = null;
                        currentStringId = -1;
                        updateValueSummary();
                        return;
                    }
                    case CHANGING_TITLE_SUMMARY: {
                        rangePreference.setValues(new int[]{lapItem.channel, 0});
                        currentValue = null;
                        currentStringId = -1;
                        updateValueSummary();
                        return;
                    }
                    case CHANGING_NUMBER_PICKER_RANGE: {
                        return;
                    }
                    default:
                        new StringBuilder().append("unknown preferenceStatus:").append(status);
                        return;
                }
            }
            case LapUnitType.DISTANCE: {
                // The same guard as in the time branch: status is saved, held at
                // CHANGING_NUMBER_PICKER_RANGE while the ranges change, then restored.
                final PreferenceState currStatus = status;
                status = PreferenceState.CHANGING_NUMBER_PICKER_RANGE;
                // The start picker covers 0 to 10 and the end picker is set with 9.
                // RangeConfirmListener later rejects 0 with 0, and 10 with any nonzero end value.
                rangePreference.setStartRange(0, 10);
                rangePreference.setStartFormat(null);
                rangePreference.setStartLabel(R.string.DTID_KM);
                rangePreference.setEndRange(9);
                rangePreference.setEndFormat(null);
                status = currStatus;
                // Only FIRST and SECOND set the end label, the values and the summary. THIRD and
                // other modes keep whatever they held before the range change.
                switch (displayUnit) {
                    case Mode.FIRST: {

                        rangePreference.setEndLabel(R.string.DTID_UNIT_1ST);
                        final BigDecimal thousand = Scales.getThousand();
                        final int numberOfDecimalPlaces = 1;
                        // The stored threshold is divided by Scales.getThousand() to one decimal
                        // with truncation. With a divisor of 1000, 5349 becomes 5.3. The integer
                        // part is 5, and the decimal part is 53 remainder 10, which gives 3 if
                        // Scales.getTen() is 10.
                        final BigDecimal baseValue = new BigDecimal(lapItem.getThreshold(SettingKey.THRESHOLD_FIRST));
                        final BigDecimal decimalValue = baseValue.divide(thousand, numberOfDecimalPlaces, BigDecimal.ROUND_DOWN);
                        final int integerPart = decimalValue.intValue();
                        final int decimalPart = decimalValue.scaleByPowerOfTen(numberOfDecimalPlaces).remainder(Scales.getTen()).intValue();
                        switch (status) {
                            case INITIAL: {

                                // INITIAL stores the pair as the default, while
                                // CHANGING_TITLE_SUMMARY pushes it as the current value. Both also
                                // set the value and the unit label, so the summary reads, for
                                // example, "5.3" followed by the unit string.
                                rangePreference.defaultValue = new int[]{integerPart, decimalPart};
                                currentValue = decimalValue;
                                currentStringId = R.string.DTID_UNIT_1ST;
                                updateValueSummary();
                                return;
                            }
                            case CHANGING_TITLE_SUMMARY: {
                                rangePreference.setValues(new int[]{integerPart, decimalPart});
                                currentValue = decimalValue;
                                currentStringId = R.string.DTID_UNIT_1ST;
                                updateValueSummary();
                                return;
                            }
                            case CHANGING_NUMBER_PICKER_RANGE: {
                                return;
                            }
                            default:
                                new StringBuilder().append("unknown preferenceStatus:").append(status);
                                return;
                        }
                    }
                    case Mode.SECOND: {
                        rangePreference.setEndLabel(R.string.DTID_UNIT_2ND);
                        final BigDecimal thousand = Scales.getThousand();
                        final int numberOfDecimalPlaces = 1;
                        // The same conversion as in FIRST, applied to the second threshold with
                        // the second unit label.
                        final BigDecimal baseValue = new BigDecimal(lapItem.getThreshold(SettingKey.THRESHOLD_SECOND));
                        final BigDecimal decimalValue = baseValue.divide(thousand, numberOfDecimalPlaces, BigDecimal.ROUND_DOWN);
                        final int integerPart = decimalValue.intValue();
                        final int decimalPart = decimalValue.scaleByPowerOfTen(numberOfDecimalPlaces).remainder(Scales.getTen()).intValue();
                        switch (status) {
                            case INITIAL: {

                                rangePreference.defaultValue = new int[]{integerPart, decimalPart};
                                currentValue = decimalValue;
                                currentStringId = R.string.DTID_UNIT_2ND;
                                updateValueSummary();
                                return;
                            }
                            case CHANGING_TITLE_SUMMARY: {
                                rangePreference.setValues(new int[]{integerPart, decimalPart});
                                currentValue = decimalValue;
                                currentStringId = R.string.DTID_UNIT_2ND;
                                updateValueSummary();
                                return;
                            }
                            case CHANGING_NUMBER_PICKER_RANGE: {
                                return;
                            }
                            default:
                                new StringBuilder().append("unknown preferenceStatus:").append(status);
                                return;
                        }
                    }
                    case Mode.THIRD:
                        return;
                    default:
                        return;
                }
            }
            default:
                return;
        }
    }

    private void updateValueSummary() {
        // The minute format with the channel is used whenever the distance value or its unit label
        // is unset. Otherwise the summary is the one-decimal value followed by the unit string.
        if (currentStringId == -1 || currentValue == null) {
            rangePreference.setSummaryText(String.format(titleFormat, lapItem.channel));
        } else {
            rangePreference.setSummaryText(numberFormat.format(currentValue) + getString(currentStringId));
        }
    }
}
