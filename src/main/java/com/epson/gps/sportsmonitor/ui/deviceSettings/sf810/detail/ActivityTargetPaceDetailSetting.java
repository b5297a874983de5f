/*
 * Edits one target pace entry picked from a list: the entry comes from the global session store at
 * the index passed in the intent, and the screen's preferences are placed by
 * TargetPaceDetailPreferences, which receives this activity. This class keeps a pace value picker,
 * an interval picker and a pace type list. Its refresh methods turn stored model values into
 * picker columns and summary text. savePickerValue turns the columns back into model values, and
 * the two validators reject a zero time pace or an interval past the per-unit cap. The picker
 * layout follows the pace mode and the display unit, while pickerState decides whether refreshed
 * values become defaults, are pushed into the picker, or are skipped.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.data.SettingKey;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.UnitFactors;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 目標ペース詳細設定画面
 * <ul>
 * <li> 戻る操作で目標ペース設定画面へ戻ります
 * </ul>
 */
public final class ActivityTargetPaceDetailSetting extends DialogHost
{
    //===========================================================
    // Summary Formatter
    //===========================================================
    private DecimalFormat decimalFormat;
    /**
     * One int argument, printed two-digit padded, then the per label, a fixed "00" and the seconds
     * label; used for the pace-mode summary.
     */
    private String paceFormat;
    /**
     * The per label followed by an int padded to two digits; updateDisplay appends it to the
     * interval minutes to show the seconds.
     */
    private String secondsFormat;

    /**
     * 目標ペースリスト画面でユーザが選択した項目番号
     */
    private int itemIndex = 0;
    //===========================================================
    // Summary Values
    //===========================================================
    // 距離または時間のピッカー・値が変更されたときに
    // 表示するユニットラベル文字列のリソースID
    private int pendingResId = -1;
    /**
     * pendingHour and pendingMinute hold the interval's minutes and seconds, and pendingValue
     * holds a one-decimal time pace; -1 and null mean unset. updateDisplay chooses its branch from
     * which of these are set, together with pendingResId.
     */
    private int pendingHour = -1;
    private int pendingMinute = -1;
    private BigDecimal pendingValue = null;

    /**
     * クラス状態を示す変数<br>
     * どの状態で処理を進めているのかを格納<br>
     */
    PaceDetailState pickerState = PaceDetailState.INITIAL;

    //===========================================================
    // Preference
    //===========================================================
    /** 編集中の目標ペース設定値 */
    DeviceSetting paceSetting;
    /** ペース値設定 */
    CustomNumberRangePickerDialogPreference minutePref;
    /** インターバル設定 */
    CustomNumberRangePickerDialogPreference secondPref;


    //===========================================================
    // Menu/Dialog Status
    //===========================================================
    private boolean finishing;

    //===========================================================
    // Model
    //===========================================================
    int unitSystem;
    /**
     * Its value is the string resource id of the chosen type, target_pace_type_time or
     * target_pace_type_pace, which onPaceTypeSelected switches on.
     */
    CustomListDialogPreference paceTypePref;

    /**
     * Must run before any updateDisplay call, since every summary branch reads one of these
     * formats. DecimalFormat always prints exactly one fraction digit without grouping, so 12.3
     * prints as "12.3" and 12 as "12.0", with the decimal separator of the default locale.
     */
    final void initFormats()
    {
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setGroupingUsed(false);

        this.paceFormat = "%1$02d" + this.getString(R.string.pace_per) + "00" + this.getString(R.string.pace_sec);
        this.secondsFormat = this.getString(R.string.pace_per) + "%1$02d";
    }

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_target_pace_detail_setting;
    }

    @Override
    public final CharSequence getTitleText()
    {
        // Left empty because updateTitle sets the real title once the entry index is known.
        return "";
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState)
    {
        super.onCreateCompleted(savedInstanceState);
        initFormats();
        Intent intent = getIntent();
        // 指定された目標ペースの設定項目番号を取得
        itemIndex = intent.getIntExtra("target_pace_item_index", -1);

        // unitSystem is used below as a one-based index into PaceSwitchMaps.unitSystem, so it must
        // be at least 1.
        unitSystem = AppGlobals.settings.watchSettings.displayFormat;
        // 目標ペースモデルを取得
        paceSetting = AppGlobals.sessionStore.entries.get(itemIndex);

        // Must come after itemIndex is read, since the title may show itemIndex plus one.
        updateTitle();

        // Places the settings fragment in the R.id.settings container, built with a reference back
        // to this activity.
        getFragmentManager().beginTransaction().replace(R.id.settings, new TargetPaceDetailPreferences(this)).commit();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Resource strings can differ per configuration, so the title is rebuilt from them.
        updateTitle();
    }

    @Override
    public final void handleBackPress()
    {
        // ２回呼ばれても遷移処理は１回だけ行う.
        if (!finishing) {
            finishing = true;
            //詳細画面の「戻る」メタキー押下時に遷移先へ渡すデータをIntentに格納する
            final Intent intent = new Intent(this, ActivityTargetPaceSetting.class);
            intent.putExtra("intent_key_changed_targe_pace_item_index", itemIndex);
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing ActivityTargetPaceSetting in the
            // task and closes the activities above it, instead of stacking a new copy; the extra
            // tells it which entry was edited.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        }
    }

    private void updateTitle()
    {
        // When the session state equals State.ONE the title names the entry by its one-based
        // number, so itemIndex 2 shows 3; any other state gets the generic pace title.
        if (AppGlobals.sessionStore.state == State.ONE) {
            setTitle(getString(R.string.activity_target_pace_detail_setting) + " " + String.valueOf(itemIndex + 1));
        } else {
            setTitle(R.string.common_pace);
        }
    }

    /**
     * Reshapes the pace picker for the current pace mode and copies the stored value into it, only
     * when preference carries the pace value key. Time mode (mapped case 1) has a whole-unit
     * column of 0 to 99 and a tenths column of 0 to 9 labelled with the distance unit. Pace mode
     * (mapped case 2) has a column of 1 to 99 and a second column that is always 0.
     */
    private void refreshPaceValue(CustomPreference preference)
    {
        // sessionStore.state is used as an index minus one, so it must be at least 1. Mapped case 1
        // leaves the pace picker and its summary untouched.
        switch (PaceSwitchMaps.sessionMode[AppGlobals.sessionStore.state - 1]) {
            case 1:
                return;
            default:
                if (preference.keyResId == R.string.key_dev_targetpace_detail_menu_pace_value) {
                    // paceSetting.mode is a one-based index into PaceSwitchMaps.paceType; any
                    // other mapped mode leaves the picker unchanged.
                    switch (PaceSwitchMaps.paceType[paceSetting.mode - 1]) {
                        case 1: {
                            // ピッカーの範囲変更中は状態を切り替えておく
                            final PaceDetailState copyState = pickerState;
                            // While ranges, formats and labels are reset, any code that reads
                            // pickerState during these calls sees CHANGING_NUMBER_PICKER_RANGE.
                            // The prior state is restored afterwards, so the dispatch below still
                            // sees the caller's state.
                            pickerState = PaceDetailState.CHANGING_NUMBER_PICKER_RANGE;

                            minutePref.setStartRange(0, 99);
                            minutePref.setStartFormat(null);
                            minutePref.setStartLabel(R.string.pace_hour);
                            minutePref.setEndRange(9);
                            minutePref.setEndFormat(null);
                            pickerState = copyState;

                            // Metric (case 1) and imperial (case 2) differ only in the end label
                            // and in which stored offset is read. Any other mapped unit returns
                            // with the new ranges but no end label and no value.
                            switch (PaceSwitchMaps.unitSystem[unitSystem - 1]) {
                                case 1: {
                                    minutePref.setEndLabel(R.string.pace_km);
                                    BigDecimal paceValueTimeKilo = new BigDecimal(paceSetting.getOffset(SettingKey.METRIC));
                                    // The offset is kept in thousandths: with thousand() as 1000,
                                    // an offset of 12345 becomes 12.345, is cut down to 12.3, and
                                    // splits into columns 12 and 3 (123 mod 10).
                                    paceValueTimeKilo = paceValueTimeKilo.divide(UnitFactors.thousand()).setScale(1, RoundingMode.DOWN);
                                    int integerPartOfValueTimeKilo = paceValueTimeKilo.intValue();
                                    int decimalPartOfValueTimeKilo = paceValueTimeKilo.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
                                    // Mapped case 1 makes the split value the picker default, and
                                    // case 2 pushes it into the picker. Both then clear
                                    // pendingHour and pendingMinute so updateDisplay takes the
                                    // decimal branch, showing "12.3" plus the unit label. Case 3
                                    // changes nothing.
                                    switch (PaceSwitchMaps.pickerState[pickerState.ordinal()]) {
                                        case 1:
                                            minutePref.defaultValue = new int[] { integerPartOfValueTimeKilo, decimalPartOfValueTimeKilo };
                                            this.pendingHour = -1;
                                            this.pendingMinute = -1;
                                            this.pendingValue = paceValueTimeKilo;
                                            this.pendingResId = R.string.pace_km;
                                            updateDisplay();
                                            return;
                                        case 2:
                                            minutePref.setValues(new int[] { integerPartOfValueTimeKilo, decimalPartOfValueTimeKilo });
                                            this.pendingHour = -1;
                                            this.pendingMinute = -1;
                                            this.pendingValue = paceValueTimeKilo;
                                            this.pendingResId = R.string.pace_km;
                                            updateDisplay();
                                            return;
                                        case 3:
                                            return;
                                        default:
                                            new StringBuilder("unknown preferenceStatus:").append(this.pickerState);
                                            return;
                                    }
                                }
                                case 2: {
                                    minutePref.setEndLabel(R.string.pace_mile);
                                    BigDecimal paceValueTimeMile = new BigDecimal(paceSetting.getOffset(SettingKey.IMPERIAL));
                                    // Same truncation and split as the metric branch, read from
                                    // the imperial offset.
                                    paceValueTimeMile = paceValueTimeMile.divide(UnitFactors.thousand()).setScale(1, RoundingMode.DOWN);
                                    int integerPartOfValueTimeMile = paceValueTimeMile.intValue();
                                    int decimalPartOfValueTimeMile = paceValueTimeMile.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
                                    switch (PaceSwitchMaps.pickerState[pickerState.ordinal()]) {
                                        case 1:
                                            minutePref.defaultValue = new int[] { integerPartOfValueTimeMile, decimalPartOfValueTimeMile };
                                            this.pendingHour = -1;
                                            this.pendingMinute = -1;
                                            this.pendingValue = paceValueTimeMile;
                                            this.pendingResId = R.string.pace_mile;
                                            updateDisplay();
                                            return;
                                        case 2:
                                            minutePref.setValues(new int[] { integerPartOfValueTimeMile, decimalPartOfValueTimeMile });
                                            this.pendingHour = -1;
                                            this.pendingMinute = -1;
                                            this.pendingValue = paceValueTimeMile;
                                            this.pendingResId = R.string.pace_mile;
                                            updateDisplay();
                                            return;
                                        case 3:
                                            return;
                                        default:
                                            new StringBuilder("unknown preferenceStatus:").append(this.pickerState);
                                            return;
                                    }
                                }
                                default:
                                    return;
                            }
                        }
                        case 2: {
                            final PaceDetailState copyState = pickerState;
                            pickerState = PaceDetailState.CHANGING_NUMBER_PICKER_RANGE;
                            minutePref.setStartRange(1, 99);
                            minutePref.setStartFormat("%1$02d");
                            minutePref.setStartLabel(R.string.pace_per);
                            // The second column is always filled with 0 below and ignored on save,
                            // so only the rate in the first column is stored.
                            minutePref.setEndRange(0);
                            minutePref.setEndFormat("%1$02d");
                            minutePref.setEndLabel(R.string.pace_sec);
                            pickerState = copyState;

                            switch (PaceSwitchMaps.pickerState[pickerState.ordinal()]) {
                                case 1:
                                    minutePref.defaultValue = new int[] { paceSetting.rate, 0 };
                                    this.pendingHour = -1;
                                    this.pendingMinute = -1;
                                    // With pendingValue and pendingResId cleared, updateDisplay
                                    // falls to its last branch and formats paceSetting.rate with
                                    // paceFormat. Rate 5 shows "05", the per label, "00" and the
                                    // seconds label.
                                    this.pendingValue = null;
                                    this.pendingResId = -1;
                                    updateDisplay();
                                    return;
                                case 2:
                                    minutePref.setValues(new int[]{paceSetting.rate, 0});
                                    this.pendingHour = -1;
                                    this.pendingMinute = -1;
                                    this.pendingValue = null;
                                    this.pendingResId = -1;
                                    updateDisplay();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
        }
    }

    /**
     * Reshapes the interval picker as minutes and two-digit seconds and fills it from the stored
     * interval in seconds, only when preference carries the interval value key. The minute column
     * runs 1 to 15 for metric and 1 to 25 for imperial, matching the caps in isIntervalValueValid.
     * Unlike refreshPaceValue, it does not check the session state.
     */
    private void refreshSecondValue(CustomPreference preference)
    {
        if (preference.keyResId == R.string.key_dev_targetpace_detail_menu_interval_value) {

            switch (PaceSwitchMaps.unitSystem[unitSystem - 1]) {
            case 1:
                {
                    final PaceDetailState copyState = pickerState;
                    pickerState = PaceDetailState.CHANGING_NUMBER_PICKER_RANGE;
                    secondPref.setStartRange(1, 15);
                    secondPref.setStartFormat(null);
                    secondPref.setStartLabel(R.string.pace_per);
                    secondPref.setEndRange(59);
                    secondPref.setEndFormat("%1$02d");
                    pickerState = copyState;
                    secondPref.setEndLabel(R.string.pace_interval_unit_km);

                    BigDecimal paceValueSecondKilo = new BigDecimal(paceSetting.getInterval(SettingKey.METRIC));
                    // Splits total seconds into minutes and seconds: 125 gives 2 (125 / 60 rounded
                    // down) and 5 (125 mod 60).
                    int integerPartOfValueSecondKilo = paceValueSecondKilo.divide(UnitFactors.sixty(), 0, RoundingMode.DOWN).intValue();
                    int decimalPartofValueSecondKilo = paceValueSecondKilo.remainder(UnitFactors.sixty()).intValue();

                    // Same state dispatch as the pace picker, but it sets pendingHour and
                    // pendingMinute with pendingValue null, so updateDisplay writes the interval
                    // summary onto secondPref.
                    switch (PaceSwitchMaps.pickerState[pickerState.ordinal()]) {
                        case 1:
                            secondPref.defaultValue = new int[] { integerPartOfValueSecondKilo, decimalPartofValueSecondKilo };
                            this.pendingHour = integerPartOfValueSecondKilo;
                            this.pendingMinute = decimalPartofValueSecondKilo;
                            this.pendingValue = null;
                            this.pendingResId = R.string.pace_interval_unit_km;
                            updateDisplay();
                            return;
                        case 2:
                            secondPref.setValues(new int[]{integerPartOfValueSecondKilo, decimalPartofValueSecondKilo});
                            this.pendingHour = integerPartOfValueSecondKilo;
                            this.pendingMinute = decimalPartofValueSecondKilo;
                            this.pendingValue = null;
                            this.pendingResId = R.string.pace_interval_unit_km;
                            updateDisplay();
                            return;
                        case 3:
                            return;
                        default:
                            return;
                    }
                }
            case 2:
                {
                    final PaceDetailState copyState = pickerState;
                    pickerState = PaceDetailState.CHANGING_NUMBER_PICKER_RANGE;
                    secondPref.setStartRange(1, 25);
                    secondPref.setStartFormat(null);
                    secondPref.setStartLabel(R.string.pace_per);
                    secondPref.setEndRange(59);
                    secondPref.setEndFormat("%1$02d");
                    pickerState = copyState;
                    secondPref.setEndLabel(R.string.pace_interval_unit_mile);

                    // Imperial interval, split into minutes and seconds the same way as the metric
                    // one.
                    BigDecimal paceValueSecondMile = new BigDecimal(paceSetting.getInterval(SettingKey.IMPERIAL));
                    int integerPartOfValueSecondMile = paceValueSecondMile.divide(UnitFactors.sixty(), 0, RoundingMode.DOWN).intValue();
                    int decimalPartofValueSecondMile = paceValueSecondMile.remainder(UnitFactors.sixty()).intValue();

                    switch (PaceSwitchMaps.pickerState[pickerState.ordinal()]) {
                        case 1:
                            secondPref.defaultValue = new int[] { integerPartOfValueSecondMile, decimalPartofValueSecondMile };
                            this.pendingHour = integerPartOfValueSecondMile;
                            this.pendingMinute = decimalPartofValueSecondMile;
                            this.pendingValue = null;
                            this.pendingResId = R.string.pace_interval_unit_mile;
                            updateDisplay();
                            return;
                        case 2:
                            secondPref.setValues(new int[]{integerPartOfValueSecondMile, decimalPartofValueSecondMile});
                            this.pendingHour = integerPartOfValueSecondMile;
                            this.pendingMinute = decimalPartofValueSecondMile;
                            this.pendingValue = null;
                            this.pendingResId = R.string.pace_interval_unit_mile;
                            updateDisplay();
                            break;
                        default:
                            break;
                    }
                    break;
                }
            default:
                break;
            }
        }
    }

    /**
     * プレファレンスクラスに設定された表示文字列を更新する.
     */
    final void updateDisplay()
    {
        // Branches are tried in order: a decimal time pace on minutePref, then a
        // minutes-and-seconds interval on secondPref, then the pace rate. For the interval,
        // pendingHour 2 and pendingMinute 5 give "2", the per label, "05" and the unit label.
        if (pendingResId != -1 && pendingValue != null) {
            minutePref.setSummaryText(decimalFormat.format(pendingValue) + getString(pendingResId));
        } else if (pendingResId != -1 && pendingHour != -1 && pendingMinute != -1) {
            secondPref.setSummaryText(pendingHour + String.format(secondsFormat, pendingMinute) + getString(pendingResId));
        } else {
            // 現在値を表す
            minutePref.setSummaryText(String.format(paceFormat, paceSetting.rate));
        }
    }

    /**
     * Package-level path to the private refreshPaceValue; refreshSecondValueOf below does the same
     * for the interval picker.
     */
    static void refreshPaceValueOf(ActivityTargetPaceDetailSetting setting, CustomPreference preference)
    {
        setting.refreshPaceValue(preference);
    }

    static void refreshSecondValueOf(ActivityTargetPaceDetailSetting setting, CustomPreference preference)
    {
        setting.refreshSecondValue(preference);
    }

    /**
     * 目標ペース種別の選択結果をモデルとピッカーへ反映する.
     */
    static void onPaceTypeSelected(ActivityTargetPaceDetailSetting setting)
    {
        // The list value is a string resource id unboxed from Integer, so a null value throws
        // NullPointerException here.
        switch ((Integer) setting.paceTypePref.getValue()) {
            case R.string.target_pace_type_time: {
                // The new mode is written to the model before the picker is reshaped, so the later
                // refresh calls read it: SettingMode.ONE for time, SettingMode.ZERO for pace.
                setting.paceSetting.mode = SettingMode.ONE;
                final PaceDetailState copyState = setting.pickerState;
                setting.pickerState = PaceDetailState.CHANGING_NUMBER_PICKER_RANGE;
                setting.minutePref.setStartRange(0, 99);
                setting.minutePref.setStartFormat(null);
                setting.minutePref.setStartLabel(R.string.pace_hour);
                setting.minutePref.setEndRange(9);
                setting.minutePref.setEndFormat(null);
                setting.pickerState = copyState;
                switch (PaceSwitchMaps.unitSystem[setting.unitSystem - 1]) {
                    case 1: {
                        BigDecimal paceValueTimeKilo = new BigDecimal(setting.paceSetting.getOffset(SettingKey.METRIC))
                                .divide(UnitFactors.thousand()).setScale(1, RoundingMode.DOWN);
                        int integerPartOfValueTimeKilo = paceValueTimeKilo.intValue();
                        int decimalPartOfValueTimeKilo = paceValueTimeKilo.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
                        // Loads the stored offset into the picker, split the same way as in
                        // refreshPaceValue. pickerState is then forced to CHANGING_TITLE_SUMMARY,
                        // so the refresh calls below run their dispatch with that state.
                        setting.minutePref.setValues(new int[] { integerPartOfValueTimeKilo, decimalPartOfValueTimeKilo });
                        setting.pickerState = PaceDetailState.CHANGING_TITLE_SUMMARY;
                        setting.refreshPaceValue(setting.minutePref);
                        setting.refreshSecondValue(setting.minutePref);
                        return;
                    }
                    case 2: {
                        BigDecimal paceValueTimeMile = new BigDecimal(setting.paceSetting.getOffset(SettingKey.IMPERIAL))
                                .divide(UnitFactors.thousand()).setScale(1, RoundingMode.DOWN);
                        int integerPartOfValueTimeMile = paceValueTimeMile.intValue();
                        int decimalPartOfValueTimeMile = paceValueTimeMile.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
                        setting.minutePref.setValues(new int[] { integerPartOfValueTimeMile, decimalPartOfValueTimeMile });
                        setting.pickerState = PaceDetailState.CHANGING_TITLE_SUMMARY;
                        setting.refreshPaceValue(setting.minutePref);
                        setting.refreshSecondValue(setting.minutePref);
                        return;
                    }
                    default:
                        // An unmapped unit skips loading a value but still runs the refreshes
                        // under CHANGING_TITLE_SUMMARY.
                        setting.pickerState = PaceDetailState.CHANGING_TITLE_SUMMARY;
                        setting.refreshPaceValue(setting.minutePref);
                        setting.refreshSecondValue(setting.minutePref);
                        return;
                }
            }
            case R.string.target_pace_type_pace: {
                setting.paceSetting.mode = SettingMode.ZERO;
                final PaceDetailState copyState = setting.pickerState;
                setting.pickerState = PaceDetailState.CHANGING_NUMBER_PICKER_RANGE;
                setting.minutePref.setStartRange(1, 99);
                setting.minutePref.setStartFormat("%1$02d");
                setting.minutePref.setStartLabel(R.string.pace_per);
                setting.minutePref.setEndRange(0);
                setting.minutePref.setEndFormat("%1$02d");
                setting.minutePref.setEndLabel(R.string.pace_sec);
                setting.pickerState = copyState;
                // Pace type loads the stored rate with a zero second column and, unlike the time
                // branch, reaches the shared refresh after the switch.
                setting.minutePref.setValues(new int[] { setting.paceSetting.rate, 0 });
                break;
            }
            default:
                break;
        }
        // Reached for pace type and for unknown values; pickerState stays at
        // CHANGING_TITLE_SUMMARY after the refreshes return.
        setting.pickerState = PaceDetailState.CHANGING_TITLE_SUMMARY;
        setting.refreshPaceValue(setting.minutePref);
        setting.refreshSecondValue(setting.minutePref);
    }

    /**
     * 目標ペース種別の表示を現在のモデルに合わせる.
     */
    static void refreshPaceTypeValue(ActivityTargetPaceDetailSetting setting)
    {
        // Follows the same rules as refreshPaceValue. Mapped session state 1 skips. Otherwise the
        // model's mode picks the time or pace label, and the picker state decides whether that id
        // becomes the default or the selected value; the summary is set in both cases.
        switch (PaceSwitchMaps.sessionMode[AppGlobals.sessionStore.state - 1]) {
            case 1:
                return;
            default:
                switch (PaceSwitchMaps.paceType[setting.paceSetting.mode - 1]) {
                    case 1:
                        switch (PaceSwitchMaps.pickerState[setting.pickerState.ordinal()]) {
                            case 1:
                                setting.paceTypePref.defaultValue = R.string.target_pace_type_time;
                                setting.paceTypePref.setSummary(R.string.target_pace_type_time);
                                return;
                            case 2:
                                setting.paceTypePref.setValue(R.string.target_pace_type_time);
                                setting.paceTypePref.setSummary(R.string.target_pace_type_time);
                                return;
                            case 3:
                                return;
                            default:
                                return;
                        }
                    case 2:
                        switch (PaceSwitchMaps.pickerState[setting.pickerState.ordinal()]) {
                            case 1:
                                setting.paceTypePref.defaultValue = R.string.target_pace_type_pace;
                                setting.paceTypePref.setSummary(R.string.target_pace_type_pace);
                                return;
                            case 2:
                                setting.paceTypePref.setValue(R.string.target_pace_type_pace);
                                setting.paceTypePref.setSummary(R.string.target_pace_type_pace);
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
                return;
        }
    }

    /**
     * ピッカーで決定された値をモデルへ保存する.
     */
    static void savePickerValue(ActivityTargetPaceDetailSetting setting, CustomPreference preference)
    {
        // Reverses the conversions done by the refresh methods; an unknown key or unmapped mode or
        // unit stores nothing.
        switch (preference.keyResId) {
            case R.string.key_dev_targetpace_detail_menu_pace_value: {
                int[] values = setting.minutePref.getValues();
                switch (PaceSwitchMaps.paceType[setting.paceSetting.mode - 1]) {
                    case 1: {
                        // Time pace columns 12 and 3 give 12 * 1000 + 3 * 100 = 12300, with
                        // thousand() and hundred() as 1000 and 100. An offset of 12345 loaded and
                        // saved unchanged therefore comes back as 12300.
                        int paceValue = new BigDecimal(values[0])
                                .multiply(UnitFactors.thousand())
                                .add(new BigDecimal(values[1]).multiply(UnitFactors.hundred()))
                                .intValue();
                        switch (PaceSwitchMaps.unitSystem[setting.unitSystem - 1]) {
                            case 1:
                                setting.paceSetting.setOffset(SettingKey.METRIC, paceValue);
                                return;
                            case 2:
                                setting.paceSetting.setOffset(SettingKey.IMPERIAL, paceValue);
                                return;
                            default:
                                return;
                        }
                    }
                    case 2:
                        // Pace type keeps only the first column, since the second is always 0.
                        setting.paceSetting.setRate(values[0]);
                        return;
                    default:
                        return;
                }
            }
            case R.string.key_dev_targetpace_detail_menu_interval_value: {
                int[] values = setting.secondPref.getValues();
                // Minutes and seconds back to total seconds: 2 and 5 give 2 * 60 + 5 = 125.
                int intervalValue = new BigDecimal(values[0])
                        .multiply(UnitFactors.sixty())
                        .add(new BigDecimal(values[1])).intValue();
                switch (PaceSwitchMaps.unitSystem[setting.unitSystem - 1]) {
                    case 1:
                        setting.paceSetting.setInterval(SettingKey.METRIC, intervalValue);
                        return;
                    case 2:
                        setting.paceSetting.setInterval(SettingKey.IMPERIAL, intervalValue);
                        return;
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    /**
     * 時間指定のペース値が０でないかを確認する.
     */
    static boolean isPaceValueValid(ActivityTargetPaceDetailSetting setting, int integerPart, int decimalPart)
    {
        // Only time type is checked: a value of 0.0 is rejected with a message for the current
        // unit. Pace type, other values and unmapped units pass.
        switch (PaceSwitchMaps.paceType[setting.paceSetting.mode - 1]) {
            case 1:
                switch (PaceSwitchMaps.unitSystem[setting.unitSystem - 1]) {
                    case 1:
                        if (integerPart == 0 && decimalPart == 0) {
                            setting.showMessage(R.string.error_pace_zero_km, null);
                            return false;
                        }
                        return true;
                    case 2:
                        if (integerPart == 0 && decimalPart == 0) {
                            setting.showMessage(R.string.error_pace_zero_mile, null);
                            return false;
                        }
                        return true;
                    default:
                        return true;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * インターバル値が上限を超えていないかを確認する.
     */
    static boolean isIntervalValueValid(ActivityTargetPaceDetailSetting setting, int minutes, int seconds)
    {
        // The minute column already ends at 15 (metric) or 25 (imperial), so only seconds past
        // that top minute are rejected. 15:00 passes, 15:01 fails and 14:59 passes.
        switch (PaceSwitchMaps.unitSystem[setting.unitSystem - 1]) {
            case 1:
                if (minutes == 15 && seconds > 0) {
                    setting.showMessage(R.string.error_interval_over_km, null);
                    return false;
                }
                break;
            case 2:
                if (minutes == 25 && seconds > 0) {
                    setting.showMessage(R.string.error_interval_over_mile, null);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
