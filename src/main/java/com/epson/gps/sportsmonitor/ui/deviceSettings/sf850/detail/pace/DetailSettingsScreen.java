/*
 * Edits one pace entry from the session store through three preferences. A type list switches the
 * entry between an offset and a rate. A primary two-column picker holds the offset or rate, and a
 * secondary picker holds a value split into the quotient and remainder of a division by 60.
 * setupContent reads the entry index and display mode, builds the format strings, loads the
 * preference XML and wires listeners, while onPreferenceAttached captures each preference and
 * fills it from the entry. The setup methods and updateSummary share firstValue, secondValue,
 * decimalValue and labelResId, so the summary that gets written depends on whichever setup ran
 * last. The static helpers turn picker columns back into entry values and validate them, and state
 * tells the setup methods whether to write defaults, push values, or leave values alone.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.device.data.packet.ProfileMode;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * ペース項目の詳細設定画面。
 */
public final class DetailSettingsScreen extends DetailPreferenceFragment {

    /**
     * First column of the secondary picker summary, the interval divided by 60 rounding down; -1
     * means unset, which keeps updateSummary away from the secondary summary.
     */
    private int firstValue = -1;

    /**
     * Second column of that pair, the remainder by 60, e.g. 34 for an interval of 754; -1 when
     * unset.
     */
    private int secondValue = -1;

    /**
     * One-decimal offset shown in the primary summary, e.g. 12.3 for an offset of 12345; when
     * non-null together with a label it takes precedence in updateSummary.
     */
    private BigDecimal decimalValue = null;

    /**
     * String resource appended as the unit to either summary; -1 makes updateSummary fall back to
     * the rate format.
     */
    private int labelResId = -1;

    /**
     * Built in initFormats to print exactly one fractional digit with no grouping, e.g. 12.3 or
     * 5.0.
     */
    private DecimalFormat decimalFormat;

    /**
     * Rate summary pattern: two-digit rate, a label, a literal 00, then a second label; rebuilt on
     * configuration change.
     */
    private String paceFormat;

    /**
     * A label followed by a zero-padded number, placed between the two secondary columns.
     */
    private String rangeFormat;

    /**
     * Position of the edited entry in sessionStore.entries; zero-based, so the title shows it plus
     * one.
     */
    private int paceItemIndex = 0;

    /**
     * Entry being edited; saveValue and onTypeSelected write their changes into this object.
     */
    DeviceSetting setting;

    /**
     * Display format read from gpsState; Mode.SECOND selects the SECONDARY keys and labels, while
     * every other value selects the PRIMARY ones.
     */
    int mode;

    CustomListDialogPreference typePreference;

    CustomNumberRangePickerDialogPreference primaryPicker;

    CustomNumberRangePickerDialogPreference secondaryPicker;

    /**
     * Decides what the setup methods do: INITIAL sets picker defaults, CHANGING_TITLE_SUMMARY
     * pushes values into the widgets, and CHANGING_NUMBER_PICKER_RANGE leaves values alone.
     */
    ChangeState state = ChangeState.INITIAL;

    @Override
    public CharSequence getTitle() {
        // In COUNTED mode each entry is numbered, e.g. index 0 gives the title string followed by
        // " 1"; other modes use one fixed title.
        if (AppGlobals.sessionStore.mode == ProfileMode.COUNTED) {
            return getString(R.string.STR_PACE_03_01_01)
                           + " "
                           + String.valueOf(paceItemIndex + 1);
        } else {
            return new ResourceText(R.string.STR_PACE_03_01_02);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupContent(final Bundle savedInstanceState) {
        // 選択されたペース項目の番号を取得
        paceItemIndex = getArguments()
                                .getInt("target_pace_item_index", -1);

        // mode and setting are assigned before the preferences load because the setup methods read
        // both.
        mode = AppGlobals.gpsState.alarms.displayFormat;
        // 選択されたペース項目の設定を取得
        setting = AppGlobals.sessionStore.entries.get(paceItemIndex);

        // Formats are built before the XML is loaded so they exist whenever updateSummary runs
        // from the setup methods.
        initFormats();

        setPreferencesFromResource(R.xml.sf850_pace_detail);
        // These assignments dereference fields that only onPreferenceAttached sets, so loading the
        // XML must already have attached all three preferences. Both pickers share one change
        // listener type but get different confirm listeners.
        typePreference.changeListener = new SecondaryPreferenceListener(this);
        primaryPicker.positiveClickListener = new DialogConfirmListener(this);
        primaryPicker.changeListener = new PreferenceChangeListener(this);
        secondaryPicker.positiveClickListener = new SecondaryDialogListener(this);
        secondaryPicker.changeListener = new PreferenceChangeListener(this);
    }

    @Override
    public boolean prepareToLeave() {
        final Intent data = new Intent();
        // Hands the edited index back to the caller; leaving is never refused.
        data.putExtra("intent_key_changed_targe_pace_item_index", paceItemIndex);
        setResultData(data);
        return true;
    }

    /**
     * Set by the first isDismissBlocked call.
     */
    private boolean navigatedBack = false;

    @Override
    public boolean isDismissBlocked() {
        // Only the first call consults the parent class; every later call reports the dismiss as
        // blocked.
        if (!navigatedBack) {
            navigatedBack = true;
            return super.isDismissBlocked();
        }
        return true;
    }

    @Override
    public void onPreferenceAttached(final CustomPreference preference) {
        super.onPreferenceAttached(preference);

        // Each case stores the attached preference and resets state to INITIAL so its setup writes
        // defaults, then fills it from the entry.
        switch (preference.keyResId) {
            case R.string.key_dev_targetpace_detail_menu_separate_way:
                typePreference = (CustomListDialogPreference) preference;
                state = ChangeState.INITIAL;
                updateTypePreference();
                // The type list is editable only in COUNTED mode; SINGLE and any other mode
                // disable it and use text color mode 1.
                if (AppGlobals.sessionStore.mode == ProfileMode.SINGLE) {
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
                } else if (AppGlobals.sessionStore.mode == ProfileMode.COUNTED) {
                    preference.setEnabledState(true);
                    preference.setTextColorMode(0);
                } else {
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
                }
                break;
            case R.string.key_dev_targetpace_detail_menu_interval_value:
                primaryPicker = (CustomNumberRangePickerDialogPreference) preference;
                state = ChangeState.INITIAL;
                setupPrimaryPicker(preference);
                // Same enable rule as the type list.
                if (AppGlobals.sessionStore.mode == ProfileMode.SINGLE) {
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
                } else if (AppGlobals.sessionStore.mode == ProfileMode.COUNTED) {
                    preference.setEnabledState(true);
                    preference.setTextColorMode(0);
                } else {
                    preference.setEnabledState(false);
                    preference.setTextColorMode(1);
                }
                break;
            case R.string.key_dev_targetpace_detail_menu_pace_value:
                secondaryPicker = (CustomNumberRangePickerDialogPreference) preference;
                state = ChangeState.INITIAL;
                // The secondary picker is not disabled in any mode here.
                setupSecondaryPicker(preference);
                break;
        }
    }

    @Override
    public void onPreferenceConfigurationChanged(final CustomPreference preference,
                                                 final Configuration config) {
        // Format strings are rebuilt from resources before the summary is redrawn; only the
        // summary chosen by the current shared fields is refreshed.
        initFormats();
        updateSummary();
    }

    private void initFormats() {
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setGroupingUsed(false);

        // E.g. rate 5 formats as 05, the first label, 00, then the second label.
        paceFormat = "%1$02d"
                             + getString(R.string.STR_COMMON_04_03_01)
                             + "00"
                             + getString(R.string.STR_COMMON_04_03_02);
        rangeFormat = getString(R.string.STR_COMMON_04_03_01) + "%1$02d";
    }

    void updateTypePreference() {
        // SINGLE mode leaves the type list untouched.
        if (AppGlobals.sessionStore.mode == ProfileMode.SINGLE) {
            return;
        }
        // OFFSET maps to STR_PACE_04_02_02 and RATE to STR_PACE_04_02_03, the same pairing
        // onTypeSelected reads back. INITIAL only sets the default and summary,
        // CHANGING_TITLE_SUMMARY also sets the current value, and a range change skips both; any
        // other setting mode does nothing.
        if (setting.mode == SettingMode.OFFSET) {
            switch (state) {
                case INITIAL:
                    typePreference.defaultValue = R.string.STR_PACE_04_02_02;
                    typePreference.setSummary(R.string.STR_PACE_04_02_02);
                    break;
                case CHANGING_TITLE_SUMMARY:
                    typePreference.setValue(R.string.STR_PACE_04_02_02);
                    typePreference.setSummary(R.string.STR_PACE_04_02_02);
                    break;
                case CHANGING_NUMBER_PICKER_RANGE:
                    return;
            }
        } else if (setting.mode == SettingMode.RATE) {
            switch (state) {
                case INITIAL:
                    typePreference.defaultValue = R.string.STR_PACE_04_02_03;
                    typePreference.setSummary(R.string.STR_PACE_04_02_03);
                    break;
                case CHANGING_TITLE_SUMMARY:
                    typePreference.setValue(R.string.STR_PACE_04_02_03);
                    typePreference.setSummary(R.string.STR_PACE_04_02_03);
                    break;
                case CHANGING_NUMBER_PICKER_RANGE:
                    return;
            }
        }
    }

    void setupPrimaryPicker(final CustomPreference preference) {
        // Returns in SINGLE mode, or when handed any preference other than the interval-value one.
        if (AppGlobals.sessionStore.mode == ProfileMode.SINGLE) {
            return;
        }
        if (preference.keyResId != R.string.key_dev_targetpace_detail_menu_interval_value) {
            return;
        }

        if (setting.mode == SettingMode.RATE) {
            // 範囲の変更中は状態を一時的に切り替える
            final ChangeState rateChangeNumberPickerRange = state;
            // state reads CHANGING_NUMBER_PICKER_RANGE only while the range setters run and is
            // restored right after, so code that checks state during them, such as
            // updateTypePreference, sees a range change rather than a value change.
            state = ChangeState.CHANGING_NUMBER_PICKER_RANGE;
            // Rate layout: first column 1 to 99 padded to two digits, second column given range 0;
            // the pair pushed is always {rate, 0}.
            primaryPicker.setStartRange(1, 99);
            primaryPicker.setStartFormat("%1$02d");
            primaryPicker.setStartLabel(R.string.STR_COMMON_04_03_01);
            primaryPicker.setEndRange(0);
            primaryPicker.setEndFormat("%1$02d");
            primaryPicker.setEndLabel(R.string.STR_COMMON_04_03_02);
            state = rateChangeNumberPickerRange;

            // Picker バリューの設定
            switch (state) {
                case INITIAL:
                    // INITIAL falls through after setting the default, so both phases share the
                    // summary code below.
                    primaryPicker.defaultValue = new int[] {setting.rate, 0};
                    // NO BREAK
                case CHANGING_TITLE_SUMMARY:
                    if (state == ChangeState.CHANGING_TITLE_SUMMARY) {
                        primaryPicker.setValues(new int[] {setting.rate, 0});
                    }
                    // Clearing every shared field makes updateSummary use paceFormat with
                    // setting.rate.
                    firstValue = -1;
                    secondValue = -1;
                    decimalValue = null;
                    labelResId = -1;
                    updateSummary();
                    break;
                default:
                    break;
            }
        } else if (setting.mode == SettingMode.OFFSET) {

            // 範囲の変更中は状態を一時的に切り替える
            final ChangeState timeChangeNumberPickerRange = state;
            state = ChangeState.CHANGING_NUMBER_PICKER_RANGE;
            // Offset layout: whole part 0 to 99 in the first column and a single tenths digit,
            // range 9, in the second.
            primaryPicker.setStartRange(0, 99);
            primaryPicker.setStartFormat(null);
            primaryPicker.setStartLabel(R.string.STR_COMMON_04_03_03);
            primaryPicker.setEndRange(9);
            primaryPicker.setEndFormat(null);
            state = timeChangeNumberPickerRange;
            if (mode == Mode.SECOND) {
                primaryPicker.setEndLabel(R.string.STR_COMMON_04_04_02);

                // Offset divided by 1000 and truncated to one decimal: 12345 gives 12.3, split
                // into 12 and (123 mod 10) = 3. saveValue rebuilds 12*1000 + 3*100 = 12300.
                final BigDecimal secondDecimal
                    = new BigDecimal(setting.getOffset(SettingKey.SECONDARY))
                              .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);

                final int secondStartValue = secondDecimal.intValue();
                final int secondEndValue
                    = secondDecimal.scaleByPowerOfTen(1)
                              .remainder(Scales.getTen())
                              .intValue();

                switch (state) {
                    case INITIAL:
                        primaryPicker.defaultValue
                            = new int[] {secondStartValue, secondEndValue};
                        // NO BREAK
                    case CHANGING_TITLE_SUMMARY:
                        if (state == ChangeState.CHANGING_TITLE_SUMMARY) {
                            primaryPicker.setValues(
                                new int[] {secondStartValue, secondEndValue}
                                                           );
                        }
                        firstValue = -1;
                        secondValue = -1;
                        // With decimalValue and the label set, updateSummary writes e.g. "12.3"
                        // plus the unit to the primary summary.
                        decimalValue = secondDecimal;
                        labelResId = R.string.STR_COMMON_04_04_02;
                        updateSummary();
                        break;
                    // A range change leaves picker values and summary untouched.
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:
                        new StringBuilder("unknown preferenceStatus:")
                            .append(state);
                        break;
                }
            } else if (mode == Mode.FIRST) {
                // FIRST mode reads the PRIMARY offset with its own unit label.
                primaryPicker.setEndLabel(R.string.STR_COMMON_04_04_01);
                final BigDecimal firstDecimal
                    = new BigDecimal(setting.getOffset(SettingKey.PRIMARY))
                              .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                final int firstStartValue = firstDecimal.intValue();
                final int firstEndValue
                    = firstDecimal.scaleByPowerOfTen(1)
                              .remainder(Scales.getTen())
                              .intValue();

                switch (state) {
                    case INITIAL:
                        primaryPicker.defaultValue
                            = new int[] {firstStartValue, firstEndValue};
                        // NO BREAK
                    case CHANGING_TITLE_SUMMARY:
                        if (state == ChangeState.CHANGING_TITLE_SUMMARY) {
                            primaryPicker.setValues(
                                new int[] {firstStartValue, firstEndValue}
                                                           );
                        }
                        firstValue = -1;
                        secondValue = -1;
                        decimalValue = firstDecimal;
                        labelResId = R.string.STR_COMMON_04_04_01;
                        updateSummary();
                        break;
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:
                        new StringBuilder("unknown preferenceStatus:")
                            .append(state);
                        break;
                }
            } else {
                // Any other mode is handled the same as FIRST.
                primaryPicker.setEndLabel(R.string.STR_COMMON_04_04_01);
                final BigDecimal decimal
                    = new BigDecimal(setting.getOffset(SettingKey.PRIMARY))
                              .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                final int startValue = decimal.intValue();
                final int endValue
                    = decimal.scaleByPowerOfTen(1)
                              .remainder(Scales.getTen())
                              .intValue();
                switch (state) {
                    case INITIAL:
                        primaryPicker.defaultValue
                            = new int[] {startValue, endValue};
                        // NO BREAK
                    case CHANGING_TITLE_SUMMARY:
                        if (state == ChangeState.CHANGING_TITLE_SUMMARY) {
                            primaryPicker.setValues(
                                new int[] {startValue, endValue}
                                                           );
                        }
                        firstValue = -1;
                        secondValue = -1;
                        decimalValue = decimal;
                        labelResId = R.string.STR_COMMON_04_04_01;
                        updateSummary();
                        break;
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:
                        new StringBuilder("unknown preferenceStatus:")
                            .append(state);
                        break;
                }
            }
        }
    }

    void setupSecondaryPicker(final CustomPreference preference) {
        // Unlike setupPrimaryPicker there is no SINGLE-mode check; only the key is tested.
        if (preference.keyResId != R.string.key_dev_targetpace_detail_menu_pace_value) {
            return;
        }

        if (mode == Mode.FIRST) {
            // 範囲の変更中は状態を一時的に切り替える
            final ChangeState firstChangeNumberPickerRange = state;
            state = ChangeState.CHANGING_NUMBER_PICKER_RANGE;
            // First column 1 to 15, second column range 59 padded to two digits;
            // isSecondaryValueValid caps the pair at 15 and 00.
            secondaryPicker.setStartRange(1, 15);
            secondaryPicker.setStartFormat(null);
            secondaryPicker.setStartLabel(R.string.STR_COMMON_04_03_01);
            secondaryPicker.setEndRange(59);
            secondaryPicker.setEndFormat("%1$02d");
            state = firstChangeNumberPickerRange;
            secondaryPicker.setEndLabel(R.string.STR_COMMON_04_06_01);

            // Interval split by 60, rounding down: 754 gives 12 and 34, shown as 12, the first
            // label, 34 and the unit; saveValue rebuilds 12*60 + 34 = 754.
            final BigDecimal firstDecimal
                = new BigDecimal(setting.getInterval(SettingKey.PRIMARY));
            final int firstStartValue = firstDecimal.divide(Scales.getSixty(),
                                                            0, BigDecimal.ROUND_DOWN)
                                                .intValue();
            final int firstEndValue = firstDecimal.remainder(Scales.getSixty())
                                              .intValue();

            switch (state) {
                case INITIAL:
                    secondaryPicker.defaultValue
                        = new int[] {firstStartValue, firstEndValue};
                    // NO BREAK
                case CHANGING_TITLE_SUMMARY:
                    if (state == ChangeState.CHANGING_TITLE_SUMMARY) {
                        secondaryPicker.setValues(
                            new int[] {firstStartValue, firstEndValue}
                                                         );
                    }
                    // Integer pair plus label with a null decimal routes updateSummary to the
                    // secondary summary.
                    firstValue = firstStartValue;
                    secondValue = firstEndValue;
                    decimalValue = null;
                    labelResId = R.string.STR_COMMON_04_06_01;
                    updateSummary();
                    break;
                case CHANGING_NUMBER_PICKER_RANGE:
                    break;
            }
        } else if (mode == Mode.SECOND) {
            // 範囲の変更中は状態を一時的に切り替える
            final ChangeState secondChangeNumberPickerRange = state;
            state = ChangeState.CHANGING_NUMBER_PICKER_RANGE;
            // SECOND mode allows up to 25 in the first column, capped at 25 and 00 by
            // isSecondaryValueValid.
            secondaryPicker.setStartRange(1, 25);
            secondaryPicker.setStartFormat(null);
            secondaryPicker.setStartLabel(R.string.STR_COMMON_04_03_01);
            secondaryPicker.setEndRange(59);
            secondaryPicker.setEndFormat("%1$02d");
            state = secondChangeNumberPickerRange;
            secondaryPicker.setEndLabel(R.string.STR_COMMON_04_06_02);

            final BigDecimal secondDecimal
                = new BigDecimal(setting.getInterval(SettingKey.SECONDARY));
            final int secondStartValue = secondDecimal.divide(Scales.getSixty(),
                                                            0, BigDecimal.ROUND_DOWN)
                                                .intValue();
            final int secondEndValue = secondDecimal.remainder(Scales.getSixty())
                                              .intValue();

            switch (state) {
                case INITIAL:
                    secondaryPicker.defaultValue
                        = new int[] {secondStartValue, secondEndValue};
                    // NO BREAK
                case CHANGING_TITLE_SUMMARY:
                    if (state == ChangeState.CHANGING_TITLE_SUMMARY) {
                        secondaryPicker.setValues(
                            new int[] {secondStartValue, secondEndValue}
                                                         );
                    }
                    firstValue = secondStartValue;
                    secondValue = secondEndValue;
                    decimalValue = null;
                    labelResId = R.string.STR_COMMON_04_06_02;
                    updateSummary();
                    break;
                case CHANGING_NUMBER_PICKER_RANGE:
                    break;
            }
        } else {
            // 範囲の変更中は状態を一時的に切り替える
            final ChangeState changeAllNumberPickerRange = state;
            state = ChangeState.CHANGING_NUMBER_PICKER_RANGE;
            // Any other mode uses the FIRST layout and the PRIMARY interval.
            secondaryPicker.setStartRange(1, 15);
            secondaryPicker.setStartFormat(null);
            secondaryPicker.setStartLabel(R.string.STR_COMMON_04_03_01);
            secondaryPicker.setEndRange(59);
            secondaryPicker.setEndFormat("%1$02d");
            state = changeAllNumberPickerRange;
            secondaryPicker.setEndLabel(R.string.STR_COMMON_04_06_01);

            final BigDecimal allDecimal
                = new BigDecimal(setting.getInterval(SettingKey.PRIMARY));
            final int allStartValue = allDecimal.divide(Scales.getSixty(),
                                                        0, BigDecimal.ROUND_DOWN)
                                            .intValue();
            final int allEndValue = allDecimal.remainder(Scales.getSixty())
                                          .intValue();

            switch (state) {
                case INITIAL:
                    secondaryPicker.defaultValue
                        = new int[] {allStartValue, allEndValue};
                    // NO BREAK
                case CHANGING_TITLE_SUMMARY:
                    if (state == ChangeState.CHANGING_TITLE_SUMMARY) {
                        secondaryPicker.setValues(
                            new int[] {allStartValue, allEndValue}
                                                         );
                    }
                    firstValue = allStartValue;
                    secondValue = allEndValue;
                    decimalValue = null;
                    labelResId = R.string.STR_COMMON_04_06_01;
                    updateSummary();
                    break;
                case CHANGING_NUMBER_PICKER_RANGE:
                    break;
            }
        }
    }

    private void updateSummary() {
        // Branch order matters: a set decimal wins, then the integer pair, otherwise the rate.
        // setupSecondaryPicker nulls decimalValue and the OFFSET path of setupPrimaryPicker sets
        // it, so the last setup run decides which picker's summary is refreshed.
        if (labelResId != -1 && decimalValue != null) {
            primaryPicker.setSummaryText(
                decimalFormat.format(decimalValue) + getString(labelResId)
                                        );
        } else if (labelResId != -1 && firstValue != -1 && secondValue != -1) {
            // E.g. 12, then rangeFormat applied to 34 (a label and 34), then the unit.
            secondaryPicker.setSummaryText(
                "" + firstValue + String.format(rangeFormat, secondValue) + getString(labelResId)
                                          );
        } else {
            primaryPicker.setSummaryText(String.format(paceFormat, setting.rate));
        }
    }

    // 種別の選択に合わせて Picker の範囲と値を切り替える
    static void onTypeSelected(final DetailSettingsScreen screen) {
        // The selected value is a string resource id: STR_PACE_04_02_02 means OFFSET and
        // STR_PACE_04_02_03 means RATE.
        switch ((Integer) screen.typePreference.getValue()) {
            case R.string.STR_PACE_04_02_02: {
                // The entry's mode changes immediately, before any picker value is saved.
                screen.setting.mode = SettingMode.OFFSET;
                final ChangeState savedState = screen.state;
                // Same range-change guard as in the setup methods.
                screen.state = ChangeState.CHANGING_NUMBER_PICKER_RANGE;
                screen.primaryPicker.setStartRange(0, 99);
                screen.primaryPicker.setStartFormat(null);
                screen.primaryPicker.setStartLabel(R.string.STR_COMMON_04_03_03);
                screen.primaryPicker.setEndRange(9);
                // The end label is set afterwards by setupPrimaryPicker according to the display
                // mode.
                screen.primaryPicker.setEndFormat(null);
                screen.state = savedState;

                final BigDecimal decimal;
                // Reads the offset for the current display mode, with the same truncation as
                // setupPrimaryPicker.
                if (screen.mode == Mode.SECOND) {
                    decimal = new BigDecimal(screen.setting.getOffset(SettingKey.SECONDARY))
                                      .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                } else {
                    decimal = new BigDecimal(screen.setting.getOffset(SettingKey.PRIMARY))
                                      .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                }
                final int startValue = decimal.intValue();
                final int endValue = decimal.scaleByPowerOfTen(1)
                                             .remainder(Scales.getTen())
                                             .intValue();
                screen.primaryPicker.setValues(new int[] {startValue, endValue});
                break;
            }
            case R.string.STR_PACE_04_02_03: {
                screen.setting.mode = SettingMode.RATE;
                final ChangeState savedState = screen.state;
                screen.state = ChangeState.CHANGING_NUMBER_PICKER_RANGE;
                screen.primaryPicker.setStartRange(1, 99);
                screen.primaryPicker.setStartFormat("%1$02d");
                screen.primaryPicker.setStartLabel(R.string.STR_COMMON_04_03_01);
                screen.primaryPicker.setEndRange(0);
                screen.primaryPicker.setEndFormat("%1$02d");
                screen.primaryPicker.setEndLabel(R.string.STR_COMMON_04_03_02);
                screen.state = savedState;
                // Switching to rate shows the stored rate with a fixed 0.
                screen.primaryPicker.setValues(new int[] {screen.setting.rate, 0});
                break;
            }
            default:
                break;
        }
        // CHANGING_TITLE_SUMMARY makes the setup calls push values and redraw summaries instead of
        // writing defaults; state stays in that phase afterwards.
        screen.state = ChangeState.CHANGING_TITLE_SUMMARY;
        screen.setupPrimaryPicker(screen.primaryPicker);
        screen.setupSecondaryPicker(screen.primaryPicker);
    }

    // Picker で選ばれた値を設定に反映する
    static void saveValue(final DetailSettingsScreen screen, final CustomPreference preference) {
        switch (preference.keyResId) {
            case R.string.key_dev_targetpace_detail_menu_interval_value: {
                final int[] values = screen.primaryPicker.getValues();
                if (screen.setting.mode == SettingMode.OFFSET) {
                    // E.g. columns 12 and 3 give 12*1000 + 3*100 = 12300, the inverse of the
                    // truncated split in setupPrimaryPicker.
                    final int value = new BigDecimal(values[0]).multiply(Scales.getThousand())
                                              .add(new BigDecimal(values[1]).multiply(Scales.getHundred()))
                                              .intValue();
                    // The display mode picks the key that receives the offset, matching the key it
                    // was read from.
                    if (screen.mode == Mode.SECOND) {
                        screen.setting.setOffset(SettingKey.SECONDARY, value);
                    } else {
                        screen.setting.setOffset(SettingKey.PRIMARY, value);
                    }
                } else if (screen.setting.mode == SettingMode.RATE) {
                    // Only the first column is kept for a rate; the second is always 0.
                    screen.setting.setRate(values[0]);
                }
                return;
            }
            case R.string.key_dev_targetpace_detail_menu_pace_value: {
                final int[] values = screen.secondaryPicker.getValues();
                // E.g. columns 12 and 34 give 12*60 + 34 = 754.
                final int value = new BigDecimal(values[0]).multiply(Scales.getSixty())
                                          .add(new BigDecimal(values[1]))
                                          .intValue();
                if (screen.mode == Mode.SECOND) {
                    screen.setting.setInterval(SettingKey.SECONDARY, value);
                } else {
                    screen.setting.setInterval(SettingKey.PRIMARY, value);
                }
                return;
            }
            default:
                break;
        }
    }

    // 距離が 0 の場合はメッセージを表示して受け付けない
    static boolean isPrimaryValueValid(final DetailSettingsScreen screen,
                                       final int first, final int second) {
        // Only OFFSET is checked, so any rate passes. The pair 0 and 0 is refused, with a message
        // that differs between SECOND and other modes.
        if (screen.setting.mode == SettingMode.OFFSET) {
            if (screen.mode == Mode.SECOND) {
                if (first == 0 && second == 0) {
                    DialogHelper.showAlertDialog(screen, "DEFAULT_DIALOG_TAG", R.string.MSG_ERR_SETTINGS_USER_EDIT_07);
                    return false;
                }
                return true;
            }
            if (first == 0 && second == 0) {
                DialogHelper.showAlertDialog(screen, "DEFAULT_DIALOG_TAG", R.string.MSG_ERR_SETTINGS_USER_EDIT_05);
                return false;
            }
            return true;
        }
        return true;
    }

    // 上限を超える値の場合はメッセージを表示して受け付けない
    static boolean isSecondaryValueValid(final DetailSettingsScreen screen,
                                         final int first, final int second) {
        if (screen.mode == Mode.SECOND) {
            // The first column may reach its maximum only with a zero second column: in SECOND
            // mode 25 and 00 pass but 25 and 01 are refused; other modes apply the same rule at
            // 15.
            if (first == 25 && second > 0) {
                DialogHelper.showAlertDialog(screen, "DEFAULT_DIALOG_TAG", R.string.MSG_ERR_SETTINGS_USER_EDIT_06);
                return false;
            }
        } else {
            if (first == 15 && second > 0) {
                DialogHelper.showAlertDialog(screen, "DEFAULT_DIALOG_TAG", R.string.MSG_ERR_SETTINGS_USER_EDIT_04);
                return false;
            }
        }
        return true;
    }
}
