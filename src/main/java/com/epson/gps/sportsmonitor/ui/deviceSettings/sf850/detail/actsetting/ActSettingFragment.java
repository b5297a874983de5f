/*
 * Shows and edits an activity-settings screen backed by the shared DeviceSettings object from
 * AppGlobals.gpsState. setupContent walks the top-level preferences, fills each one from settings
 * fields and attaches one shared PreferenceChangeHandler. That handler writes edits back into the
 * same object and calls the bind and apply methods here to refresh summaries. The two pickers of
 * the range item are kept in step by DependentLimitListener and UpperLimitListener. prepareToLeave
 * derives dates, a duration and an estimated value from the chosen period and the profile, and
 * stores them in settings.status.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import android.app.Activity;
import android.os.Bundle;

import com.epson.gps.data.SettingKey;
import com.epson.gps.config2.FixQuality;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.ExtendedSettingsPacket;
import com.epson.gps.clock.format.Range;
import com.epson.gps.clock.format.Source;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.AgeUtils;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.LimitApplier;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.util.Calendar;

public final class ActSettingFragment extends DetailPreferenceFragment {

    /**
     * One handler instance serves every preference on the screen; it holds this fragment so it can
     * reach settings and the bind methods.
     */
    private final PreferenceChangeHandler changeListener = new PreferenceChangeHandler(this);
    /**
     * Package-private so the listener classes can read and write it directly; it refers to the
     * object AppGlobals.gpsState refers to, so edits through it change that shared object.
     */
    DeviceSettings settings;

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);

        // セッティングのインスタンス
        settings = AppGlobals.gpsState;

        // Loads the items that setupContent later matches by keyResId; settings is assigned just
        // above, and every later method dereferences it.
        setPreferencesFromResource(R.xml.pref_setting_act_sf850);
    }

    @Override
    public final void setupContent(Bundle saved) {

        // Only direct children of the screen are visited; each is matched on keyResId, filled from
        // settings, and then given the shared change listener.
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
            CustomPreference pref = preferenceManager.preferenceScreen.getPreference(i);
            // The label lets the main-data case leave the whole switch when displayFormat is
            // neither metric nor imperial, so that picker stays unconfigured but still gets the
            // change listener at the end of the loop body.
            preferenceSwitch:
            switch (pref.keyResId) {
                case R.string.act_set_hr_line:
                {

                    // Bit value 2 of sampleCount drives this check box and bit value 1 drives the
                    // speedpace one below; sampleCount 3 checks both, 1 checks only speedpace. The
                    // same flag sets both the default and the dependency state.
                    final boolean isEnable = (((ExtendedSettingsPacket) settings.alarms).sampleCount & 2) > 0;


                    if(isEnable){
                        pref.defaultValue = Boolean.TRUE;
                        ((CustomCheckBoxPreference) pref).setDependencyMet(true);
                    }else{
                        pref.defaultValue = Boolean.FALSE;
                        ((CustomCheckBoxPreference) pref).setDependencyMet(false);
                    }

                    break;
                }
                case R.string.act_set_speedpace_line:
                {
                    final boolean isEnable = (((ExtendedSettingsPacket) settings.alarms).sampleCount & 1) > 0;


                    if(isEnable){
                        pref.defaultValue = Boolean.TRUE;
                        ((CustomCheckBoxPreference) pref).setDependencyMet(true);
                    }else{
                        pref.defaultValue = Boolean.FALSE;
                        ((CustomCheckBoxPreference) pref).setDependencyMet(false);
                    }
                    break;
                }
                case R.string.act_setting_unit:
                    bindUnitPreference(0, pref);
                    break;
                case R.string.act_setting_display_time:
                    bindCountPreference(0, pref);
                    break;
                case R.string.act_set_activity:
                    bindModePreference(0, pref);
                    break;
                case R.string.set_sensor_reset:
                    bindResetPreference(pref);
                    break;
                case R.string.activity_setting_age:
                {

                    int resId;
                    // Any month count other than 3, 6 or 12 falls back to the 6-month entry, so
                    // getTargetMonths then reports 6.
                    int age = AgeUtils.periodMonths(settings.status);
                    switch(age){
                        case 3:
                            resId = R.string.activity_setting_age_3m;
                            break;
                        case 6:
                            resId = R.string.activity_setting_age_6m;
                            break;
                        case 12:
                            resId = R.string.activity_setting_age_12m;
                            break;
                        default:
                            resId = R.string.activity_setting_age_6m;
                            break;
                    }

                    pref.setSummary(resId);
                    // The resource id itself is the list value; getTargetMonths and the change
                    // handler compare it against these same ids.
                    pref.defaultValue = resId;
                    ((CustomListDialogPreference)pref).setValue(resId);

                    break;
                }
                case R.string.activity_setting_target: {
                    bindNumberPreference(0, pref);
                    break;
                }
                case R.string.act_set_main_data: {

                    // displayFormat chooses the status key, unit label and start-picker bounds;
                    // the two formats keep separate stored values under METRIC and IMPERIAL.
                    int current = settings.alarms.displayFormat;
                    final CustomNumberRangePickerDialogPreference pickerPreference = (CustomNumberRangePickerDialogPreference) pref;

                    int currentWeight;
                    int maxWeight;
                    int minWeight;
                    int rangeDiff;
                    int endLabel;

                    switch(current){
                        case Mode.METRIC: {
                            currentWeight = settings.status.getValue(SettingKey.METRIC);
                            endLabel = R.string.range_act_number_header_km;
                            minWeight = 30;
                            maxWeight = 180;
                            rangeDiff = 0;
                            break;
                        }
                        case Mode.IMPERIAL: {
                            currentWeight = settings.status.getValue(SettingKey.IMPERIAL);
                            endLabel = R.string.range_act_number_header_mile;
                            minWeight = 66;
                            maxWeight = 396;
                            // rangeDiff goes to both limit listeners as the largest end digit
                            // allowed while the start picker sits at maxWeight: 8 here, and 0 for
                            // metric, so at 180 the end digit is held to 0.
                            rangeDiff = 8;
                            break;
                        }
                        default:
                        {
                            break preferenceSwitch;
                        }
                    }

                    pickerPreference.setEndLabel(endLabel);
                    pickerPreference.setStartRange(minWeight, maxWeight);
                    // The end picker holds one decimal digit shown after a point, so the pair {65,
                    // 3} reads as 65.3.
                    pickerPreference.setEndFormat(".%1$d");
                    pickerPreference.startListener =
                            new DependentLimitListener(this, pickerPreference, maxWeight, rangeDiff);
                    pickerPreference.endListener =
                            new UpperLimitListener(this, pickerPreference, maxWeight, rangeDiff);

                    // Converts the stored integer to one decimal place, rounding up. If
                    // getHundred() and getTen() are 100 and 10, a stored 6535 gives 65.4, so start
                    // is 65 and end, the first decimal digit taken from 654 mod 10, is 4.
                    final BigDecimal value = new BigDecimal(currentWeight).divide(Scales.getHundred(), 1, BigDecimal.ROUND_UP);
                    int start = value.intValue();
                    int end = value.
                                scaleByPowerOfTen(1).
                                remainder(Scales.getTen()).
                                intValue();

                    pickerPreference.setSummaryText(value.toString() + new ResourceText(endLabel).toString());
                    pickerPreference.defaultValue = new int[]{start,end};
                    pickerPreference.setValues(new int[]{start,end});

                    break;
                }
                default:
                    break;
            }
            // Assigned to every visited preference, including unmatched ones and the main-data
            // item after the early exit from the switch.
            pref.changeListener = changeListener;
        }

        // The fragment sets the host activity's title itself, from getTitle.
        Activity activity = getActivity();
        // タイトルを設定
        activity.setTitle(getTitle());
    }

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.set_activity_2);
    }

    @Override
    public final boolean prepareToLeave() {

        // The chosen period drives the target date and both divisors below; 0, when no list entry
        // matches, leaves the duration and the estimate at 0.
        int months = getTargetMonths();

        // 今日の時刻
        final Calendar today = Calendar.getInstance();
        // The start date is stored as year modulo 100, the month converted from Calendar's
        // zero-based MONTH to 1–12, and the day of month.
        settings.status.flags = today.get(Calendar.YEAR) % 100;
        settings.status.fixQuality = today.get(Calendar.MONTH) + 1;
        settings.status.lockState = today.get(Calendar.DATE);

        // 目標とする時刻
        Calendar target = AgeUtils.periodEnd(today, months);
        // The end date comes from AgeUtils.periodEnd for the chosen month count and is split the
        // same way into batteryLevel, signal and temperature.
        settings.status.batteryLevel = target.get(Calendar.YEAR) % 100;
        settings.status.signal = target.get(Calendar.MONTH) + 1;
        settings.status.temperature = target.get(Calendar.DATE);


        // The METRIC high limit of the profile minus the current METRIC status value scaled by
        // 0.01; only a positive result produces a duration.
        final double hundredmeters = settings.profile.getHighLimit(SettingKey.METRIC) - settings.status.getValue(SettingKey.METRIC) * 0.01;


        String sessionKey = AppGlobals.sessionKey;
        int seconds = 0;

        // Periods of 0, 3, 6 or 12 months give 0, 90, 180 or 360.
        int subject = months * 30;

        // バージョン1.05以降は最低15分
        if (hundredmeters > 0) {
            if (subject != 0) {
                // The cast truncates toward zero. On a session whose version is at least 1.05, the
                // result is raised to at least 15, but only when hundredmeters is positive and
                // subject is non-zero; otherwise it stays 0.
                seconds = (int) (hundredmeters / ((double) subject * 0.000393));
                if (DeviceSettingTable.isVersionAtLeast(sessionKey, "1.05") && seconds < 15) {
                    seconds = 15;
                }
            }

        }
        // The count is split by 60 into a quotient stored in heading and a remainder stored in
        // pressure, capped at 23 and 59; 130 gives 2 and 10, while 1500 gives 25, which is capped
        // to 23 and 59.
        int minutes = seconds % 60;
        int hours = seconds / 60;

        if(hours > 23){
            hours = 23;
            minutes = 59;
        }

        settings.status.humidity = 0;
        settings.status.pressure = minutes;
        settings.status.heading = hours;

        // Uses the same expression as hundredmeters; the estimate below is made only when it is
        // positive.
        final double km = settings.profile.getHighLimit(SettingKey.METRIC) - settings.status.getValue(SettingKey.METRIC) * 0.01;

        // 年齢の計算
        final int age = AgeUtils.ageInYears(
                settings.profile.year,
                settings.profile.month,
                settings.profile.day
        );

        // weightKG and heightM are the METRIC high and low limits of the profile, and age comes
        // from the profile's year, month and day. profile.mode equal to FixQuality.MALE picks the
        // first formula, and any other value picks the second.
        double weightKG = settings.profile.getHighLimit(SettingKey.METRIC);
        double heightM = settings.profile.getLowLimit(SettingKey.METRIC);
        double calorieBMR;

        // 男の場合 ((定数 + (体重(kg)*定数) + (身長*定数)) - (年齢))
        if (settings.profile.mode == FixQuality.MALE) {
            calorieBMR = 66.47 + 13.75 * weightKG + 5.0 * heightM - 6.76 * (double) age;
        }
        // 女の場合 ((定数 + (体重(kg)*定数) + (身長*定数)) - (年齢))
        else {
            calorieBMR = 665.1 + 9.56 * weightKG + 1.85 * heightM - 4.68 * (double) age;
        }

        int estimatedValue = 0;
        if (km > 0 && subject != 0) {
            // 60*60*2 is 7200. With km 5, subject 180 and calorieBMR 1600, the result is
            // 5/180*7200 + 1600*1.5 = 200 + 2400 = 2600. When km is not positive or subject is 0,
            // the stored value is 0 and the BMR part is dropped too.
            estimatedValue = (int) ((km / (double) subject) * (double) (60 * 60 * 2) + calorieBMR * 1.5);
        }
        settings.status.checksum = estimatedValue;

        // Always returns true, so this method never holds the user on the screen.
        return true;
    }

    /**
     * Shows altitude in the picker as whole hundreds with the end digit always 0, while the
     * summary shows the raw integer: 8050 gives {80, 0} and the summary "8050". Mode 0, used
     * during setup, also sets the default; mode 1, used by the change handler, only refreshes.
     */
    void bindNumberPreference(int mode, CustomPreference pref) {

        final CustomNumberRangePickerDialogPreference pickerPreference = (CustomNumberRangePickerDialogPreference) pref;

        final int units = (int) settings.status.altitude;
        // The end picker shows two digits.
        pickerPreference.setEndFormat("%1$02d"); // 少数部の表示形式
        if (mode == 0) {
            pickerPreference.defaultValue = new int[]{units / 100, 0};
        }
        pickerPreference.setValues(new int[]{units / 100, 0});
        pickerPreference.setSummaryText(Integer.toString(units));
    }

    /**
     * Maps logMode to a list entry; an unknown mode shows as step-only but is not written back.
     * The mode argument follows the same rule as the other bind methods: 0 for setup, 1 for
     * refresh.
     */
    void bindUnitPreference(int mode, CustomPreference pref) {
        final int current = settings.alarms.logMode;
        int resId;
        switch (current) {
            case Range.STEP_ONLY: {
                resId = R.string.step_only;
                break;
            }
            case Range.HEIGHT_ONLY: {
                resId = R.string.height_only;
                break;
            }
            case Range.STEP_AND_HEIGHT: {
                resId = R.string.step_and_height;
                break;
            }
            default: {
                resId = R.string.step_only;
                break;
            }
        }
        pref.setSummary(resId);
        if (mode == 0) {
            pref.defaultValue = resId;
        }
        ((CustomListDialogPreference) pref).setValue(resId);
    }

    /**
     * Maps alertMode to a list entry; unknown values show as the stride entry without changing the
     * stored mode.
     */
    void bindModePreference(int mode, CustomPreference pref) {
        final int current = settings.alarms.alertMode;
        int resId;
        switch (current) {
            case Source.HR: {
                resId = R.string.activity_setting_hr;
                break;
            }
            case Source.STRIDE: {
                resId = R.string.activity_setting_stride;
                break;
            }
            case Source.AUTO: {
                resId = R.string.activity_setting_auto;
                break;
            }
            default: {
                resId = R.string.activity_setting_stride;
                break;
            }
        }
        pref.setSummary(resId);
        if (mode == 0) {
            pref.defaultValue = resId;
        }
        ((CustomListDialogPreference) pref).setValue(resId);
    }

    /**
     * Clamps brightness to 1..10 for the summary and picker only: 0 shows 1 and 15 shows 10, while
     * settings.alarms keeps its raw value until the user picks one.
     */
    void bindCountPreference(int mode, CustomPreference pref) {
        int current = settings.alarms.brightness;
        if (current <= 0) {
            current = 1;
        }
        if (current > 10) {
            current = 10;
        }
        pref.setSummaryText(
                String.valueOf(current) + getString(R.string.set_alarm_time_3)
        );
        if (mode == 0) {
            pref.defaultValue = current;
        }
        ((CustomNumberPickerDialogPreference) pref).setValue(current);
    }

    /**
     * Also installs the click handler that opens ActivitySettingFragment. The summary is variant 2
     * when the start hour and minute differ from the end pair, else variant 1; it is rerun on
     * change so the summary follows the sensors fields.
     */
    void bindResetPreference(CustomPreference pref) {
        pref.clickListener = new PreferenceClickHandler(this);
        final int zeroHeight = settings.sensors.startHour;
        final int zeroGrav = settings.sensors.startMinute;
        final int lastZeroHeight = settings.sensors.endHour;
        final int lastZeroGrav = settings.sensors.endMinute;
        int resId;
        if (zeroHeight != lastZeroHeight
                || zeroGrav != lastZeroGrav) {
            resId = R.string.set_sensor_reset_2;
        } else {
            resId = R.string.set_sensor_reset_1;
        }
        pref.setSummary(resId);
    }

    /**
     * Called by the change handler for both the main-data item and the age list. Any displayFormat
     * other than IMPERIAL falls back to the METRIC key here, whereas setupContent skips such
     * formats.
     */
    void applyRangePickerValue(CustomPreference pref) {

        final CustomNumberRangePickerDialogPreference pickerPreference = (CustomNumberRangePickerDialogPreference) pref;

        int current = settings.alarms.displayFormat;
        int field;
        CharSequence label;
        switch(current){
            case Mode.IMPERIAL: {
                field = SettingKey.IMPERIAL;
                label = new ResourceText(R.string.range_act_number_header_mile).toString();
                break;
            }
            default:
            {
                field = SettingKey.METRIC;
                label = new ResourceText(R.string.range_act_number_header_km).toString();
                break;
            }
        }

        final int[] values = pickerPreference.getValues();

        // Rebuilds the stored integer from the two pickers: with scales of 100 and 10, {65, 3}
        // becomes 6500 + 30 = 6530. It is written to status before LimitApplier runs, so the
        // limits act on the new value.
        BigDecimal start = new BigDecimal(values[0]).multiply(Scales.getHundred());
        BigDecimal end = new BigDecimal(values[1]).multiply(Scales.getTen());
        BigDecimal sumValue = start.add(end);

        settings.status.setValue(field, sumValue.intValue());

        // applyClamped receives the period from getTargetMonths, which is why a change to the age
        // list reapplies this method.
        boolean coerced = LimitApplier.applyClamped(settings.status, current, settings.profile.getHighLimit(field), getTargetMonths());

        BigDecimal normalized;
        // When either limit call returns true, the summary and both pickers are reset from the
        // value now stored, rounded down to one decimal. Otherwise the summary comes straight from
        // the picked sum, so 6530 reads 65.3.
        if(LimitApplier.clampToRange(settings.status, current) | coerced){
            normalized = new BigDecimal(settings.status.getValue(field)).divide(Scales.getHundred(), 1, BigDecimal.ROUND_DOWN);
            int[] converted = new int[]{normalized.intValue(),normalized.scaleByPowerOfTen(1).remainder(Scales.getTen()).intValue()};

            pickerPreference.setValues(converted);
        }else {
            normalized = sumValue.divide(Scales.getHundred(), 1, BigDecimal.ROUND_DOWN);
        }

        CharSequence summary = normalized + label.toString();
        pref.setSummaryText(summary);

    }


    // 選択された期間（月数）を返す
    private int getTargetMonths() {

        // Returns during the first pass: 3, 6 or 12 for those entries and 0 for any other list
        // value. It also returns 0 when the screen has no preferences or no age item.
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
            CustomPreference preference = findPreference(R.string.activity_setting_age);
            if(preference != null){
                // The list value is the resource id set by setupContent or by the dialog.
                int key = (Integer)((CustomListDialogPreference)preference).getValue();

                switch(key){
                    case R.string.activity_setting_age_3m:
                        return 3;
                    case R.string.activity_setting_age_6m:
                        return 6;
                    case R.string.activity_setting_age_12m:
                        return 12;
                    default:
                        return 0;
                }

            }
        }
        return 0;
    }

    /**
     * Linear scan of the direct children for the first matching keyResId; returns null when none
     * matches, which callers check.
     */
    CustomPreference findPreference(int key) {

        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
            CustomPreference preference = preferenceManager.preferenceScreen.getPreference(i);

            if(preference.keyResId == key){
                return preference;
            }
        }

        return null;
    }
}
