/*
 * Edits one entry of the device's interval settings as a preference screen, reading and writing
 * the ConfigFrame36 held in AppGlobals.dataStore. onPreferenceAttached stores each attached
 * preference in a field and fills it from the settings. setupContent then hangs change and dialog
 * listeners on those fields, and the static apply* and validate* helpers write picked values back
 * or reject them with an alert. Sprint keys drive the first* fields and rest keys the second*
 * ones: a distance-or-time type, a value, a walking/running/none target, a list used when walking
 * and pace controls used when running. The state field and the last* summary caches are shared by
 * all of these paths.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.ConfigFrame36;
import com.epson.gps.data.interval.FlagState;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * The package-private fields below are read and written directly by the static helpers further
 * down. Those helpers receive the fragment as an argument rather than running as instance methods.
 */
public final class IntervalSettingFragment extends DetailPreferenceFragment {

    /**
     * Bundle key for the zero-based position of the edited entry. onPreferenceAttached reads it
     * with -1 as the fallback, and prepareToLeave sends the value back under a different key.
     */
    private static final String ARGUMENT_KEY_INDEX = "ARGUMENT_KEY_INDEX";

    // 繰り返し回数とインターバル回数の合計の上限
    private static final int MAX_INTERVAL_SUMMARY = 99;

    /** 編集対象のインターバルのインデックス */
    private int index;
    /** インターバルの繰り返し回数 */
    int repeatTimes = -1;

    /**
     * インターバルの機器設定を保持しています。
     */
    ConfigFrame36 settings;

    /**
     * Replaced in initFormats on every attach and configuration change with a format that has
     * exactly one fractional digit and no grouping, so a distance of 2 is summarised as 2.0.
     */
    private DecimalFormat decimalFormat = new DecimalFormat();

    /**
     * Minute-and-second summary for time-type values, used by updateSummaryForId. For 125 seconds
     * it prints 02, the minute label, 05 and the second label.
     */
    private String summaryFormat;
    /**
     * Minute label followed by two-digit seconds. updateRangeSummary puts the minute count in
     * front of it and a unit label after it.
     */
    private String timeFormat;
    /**
     * Summary for the pace-range durations taken from extraA or extraB: a prefix label, the
     * minutes without padding, then the seconds padded to two digits. 95 seconds gives the prefix,
     * 1, the minute label, 35 and the second label.
     */
    private String durationSummaryFormat;
    /*
     * プリファレンス
     */
    private CustomNumberPickerDialogPreference repeatTimesPreference;
    /**
     * Value picker for the sprint keys. It holds either a whole-and-tenth distance or minutes and
     * tens of seconds, depending on settings.mode.
     */
    CustomNumberRangePickerDialogPreference firstRangePreference;
    private CustomListDialogPreference firstDurationListPreference;
    private CustomListDialogPreference secondDurationListPreference;

    /**
     * Sprint pace picker, enabled only while the first target maps to running. Its ranges come
     * from configureSecondRange or configureLongRange, depending on the unit.
     */
    CustomNumberRangePickerDialogPreference firstDurationRangePreference;
    /**
     * Sprint distance-or-time list. Its stored value is a string resource id, which
     * applyIntervalType casts to Integer.
     */
    CustomListDialogPreference intervalTypePreference;

    private CustomCheckBoxPreference firstCheckPreference;
    /**
     * Sprint pace-range picker whose minutes and seconds mirror settings.extraA. An extraA of 0
     * shows it disabled.
     */
    private CustomNumberRangePickerDialogPreference
            thirdRangePreference;
    /**
     * Rest counterpart of intervalTypePreference. It drives settings.unit instead of
     * settings.mode.
     */
    CustomListDialogPreference intervalTypeSubPreference;
    /**
     * Rest value picker, filled from the secondary distance values or from settings.channel.
     */
    CustomNumberRangePickerDialogPreference secondRangePreference;
    CustomNumberRangePickerDialogPreference
            secondDurationRangePreference;
    private CustomCheckBoxPreference secondCheckPreference;
    /**
     * Rest pace-range picker mirroring settings.extraB in minutes and seconds.
     */
    private CustomNumberRangePickerDialogPreference
            restDurationPreference;

    /**
     * Display-format code copied from AppGlobals in onPreferenceAttached. Every use subtracts 1 to
     * index IntervalSwitchMaps.DISTANCE_UNIT, so it must be at least 1 and within that table.
     */
    int distanceUnit;

    /**
     * Distance summary cache: a unit label id and the distance rounded down to one decimal. The
     * distance branches and loadCachedDistance set it; -1 or null makes updateSummaryForId fall
     * back to the minute-and-second text.
     */
    private int lastUnitStringId = -1;
    private BigDecimal lastDecimal = null;
    /**
     * Pace summary cache, written by refreshSecondRange and refreshSecondSelection just before
     * each calls updateRangeSummary. Both pace pickers share these three fields, and -1 in any of
     * them leaves the summary untouched.
     */
    private int lastFirstValue = -1;
    private int lastSecondValue = -1;
    private int lastSecondUnitStringId = -1;
    /**
     * Chooses between the numbered header and the manual title in getTitle. It is read from the
     * arguments with false as the fallback.
     */
    private boolean isProgrammable;
    CustomListDialogPreference firstStatePreference;
    CustomListDialogPreference secondStatePreference;
    /**
     * Measurement profile found from the arguments. applyState switches its head.mode from OFF to
     * ON when a target becomes walking.
     */
    SettingGroup profile;

    /**
     * Edit mode read by the refresh and update methods. INITIAL writes defaultValue,
     * CHANGING_TITLE_SUMMARY writes the live value, and CHANGING_NUMBER_PICKER_RANGE writes
     * neither. It is set to INITIAL before each attach-time refresh and to CHANGING_TITLE_SUMMARY
     * by the apply helpers, which leave it there.
     */
    EditState state = EditState.INITIAL;

    /**
     * All setup happens later, from the arguments bundle, in onPreferenceAttached.
     */
    public IntervalSettingFragment() {
    }

    @Override
    public CharSequence getTitle() {
        // Programmable entries get the header string, a space and the one-based position, so index
        // 0 shows as 1. Otherwise a ResourceText for the manual title is returned.
        CharSequence result;
        if (isProgrammable) {
            result = getString(R.string.interval_settings_header)
                    + " "
                    + (index + 1);
        } else {
            result = new ResourceText(
                    R.string.interval_settings_manual_title);

        }
        return result;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass's returned view is discarded. The layout inflated below, not yet attached
        // to the container, is what the fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_device_settings, container,
                false);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Inflating the preference XML comes first. Every listener assignment below dereferences a
        // field that onPreferenceAttached sets for its key, so a key missing from the XML would
        // leave that field null here.
        setPreferencesFromResource(R.xml.interval_setting_preference);

        // Both distance-or-time lists get a TitleChangeHandler. The value pickers, pace pickers,
        // checkboxes and repeat-count picker get a PreferenceChangeHandler, and the two target
        // lists get a SummaryChangeHandler.
        intervalTypePreference.changeListener = new TitleChangeHandler(this);
        // Besides its change handler, each value picker and pace picker gets a separate listener
        // for the dialog's positive button.
        firstRangePreference.positiveClickListener = new ThirdRangeDialogListener(
                this);
        firstRangePreference.changeListener = new PreferenceChangeHandler(
                this);
        firstDurationListPreference.changeListener = new PreferenceChangeHandler(
                this);
        firstStatePreference.changeListener = new SummaryChangeHandler(this);
        firstDurationRangePreference.positiveClickListener = new FourthRangeDialogListener(this);
        firstDurationRangePreference.changeListener = new PreferenceChangeHandler(
                this);
        firstCheckPreference.changeListener = new PreferenceChangeHandler(
                this);
        thirdRangePreference.changeListener = new PreferenceChangeHandler(
                this);
        // The two pace-range pickers also get listeners for their start and end wheels. Each
        // listener is built with the picker it belongs to.
        thirdRangePreference.endListener = new RangePickerChangeListener(this, thirdRangePreference);
        thirdRangePreference.startListener = new PickerChangeListener(this, thirdRangePreference);
        intervalTypeSubPreference.changeListener = new TitleChangeHandler(this);
        secondRangePreference.positiveClickListener = new SecondRangeDialogListener(
                this);
        secondRangePreference.changeListener = new PreferenceChangeHandler(
                this);
        secondDurationListPreference.changeListener = new PreferenceChangeHandler(
                this);
        secondStatePreference.changeListener = new SummaryChangeHandler(this);
        secondDurationRangePreference.positiveClickListener = new FirstRangeDialogListener(this);
        secondDurationRangePreference.changeListener = new PreferenceChangeHandler(
                this);
        secondCheckPreference.changeListener = new PreferenceChangeHandler(
                this);
        restDurationPreference.changeListener = new PreferenceChangeHandler(this);
        restDurationPreference.endListener = new RangePickerChangeListener(this, restDurationPreference);
        restDurationPreference.startListener = new PickerChangeListener(this, restDurationPreference);

        repeatTimesPreference.changeListener = new PreferenceChangeHandler(this);
    }

    @Override
    public void onPreferenceAttached(CustomPreference p) {
        // Formats are rebuilt first because the refresh calls below format summaries with them.
        super.onPreferenceAttached(p);
        initFormats();
        // This method runs once per attached preference. The arguments, globals and settings below
        // are therefore re-read on every call and held in fields shared by all preferences.
        final Bundle arguments = getArguments();
        // A missing index argument leaves -1, which getTitle shows as 0 and prepareToLeave passes
        // back unchanged.
        index = getArguments().getInt(ARGUMENT_KEY_INDEX, -1);
        // Element 0 is taken as this entry's repeat count and element 1 as the total it counts
        // against. A missing array leaves repeatTimes at -1.
        int[] repeatTimesValue = arguments
                .getIntArray("interval_intent_key_interval_repeat_times");
        this.isProgrammable = arguments.getBoolean(
                "intent_key_programable_check", false);

        distanceUnit = AppGlobals.gpsState.alarms.displayFormat;
        // The global store is cast, so anything other than a ConfigFrame36 throws
        // ClassCastException here.
        settings = (ConfigFrame36) AppGlobals.dataStore;
        profile = DetailArgsReader.findMeasurementConfig(getArguments());

        // Apart from the repeat-times case, each case stores the preference in its field and
        // resets state to INITIAL, so the refresh fills defaultValue rather than the live value.
        // It then fills the preference from settings. Keys not listed are ignored.
        switch (p.keyResId) {
            case R.string.key_dev_interval_detail_menu_repeat_times:
                repeatTimesPreference = (CustomNumberPickerDialogPreference) p;
                if (repeatTimesValue != null) {
                    repeatTimes = repeatTimesValue[0];
                }
                // The range is set only when a count was passed. Example: values {3, 20} mean 17
                // are counted elsewhere, so the picker allows 1 to 82 and the total stays at most
                // 99.
                if (repeatTimes != -1 && repeatTimesValue != null) {
                    // 繰り返し回数とインターバル回数の合計が上限を超えないように範囲を設定する
                    int range = MAX_INTERVAL_SUMMARY - (repeatTimesValue[1] - repeatTimes);
                    repeatTimesPreference.setRange(1, range);
                    // The default and the summary both start at the passed count.
                    p.defaultValue = repeatTimes;
                    p.setSummaryText(String.valueOf(repeatTimes));
                }
                return;
            case R.string.key_dev_interval_detail_menu_rest_hrzone:
                secondDurationListPreference = (CustomListDialogPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                return;
            case R.string.key_dev_interval_detail_menu_rest_pace:
                secondDurationRangePreference =
                        (CustomNumberRangePickerDialogPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                return;
            case R.string.key_dev_interval_detail_menu_rest_pace_range:
                restDurationPreference =
                        (CustomNumberRangePickerDialogPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                // Seconds on the end wheel are padded to two digits (5 shows as 05). This is set
                // after the refresh has filled the picker.
                restDurationPreference.setEndFormat("%1$02d");
                return;
            case R.string.key_dev_interval_detail_menu_rest_pace_setting:
                secondCheckPreference = (CustomCheckBoxPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                return;
            case R.string.key_dev_interval_detail_menu_rest_separate_way:
                intervalTypeSubPreference = (CustomListDialogPreference) p;
                state = EditState.INITIAL;
                updateIntervalChoice(p);
                return;
            case R.string.key_dev_interval_detail_menu_rest_target:
                secondStatePreference = (CustomListDialogPreference) p;
                state = EditState.INITIAL;
                updateStateList(p);
                return;
            case R.string.key_dev_interval_detail_menu_rest_value:
                secondRangePreference = (CustomNumberRangePickerDialogPreference) p;
                state = EditState.INITIAL;
                updateRangeSelection(p);
                return;
            case R.string.key_dev_interval_detail_menu_sprint_hrzone:
                firstDurationListPreference = (CustomListDialogPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                return;
            case R.string.key_dev_interval_detail_menu_sprint_pace:
                firstDurationRangePreference =
                        (CustomNumberRangePickerDialogPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                return;
            case R.string.key_dev_interval_detail_menu_sprint_pace_range:
                thirdRangePreference =
                        (CustomNumberRangePickerDialogPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                thirdRangePreference.setEndFormat("%1$02d");
                return;
            case R.string.key_dev_interval_detail_menu_sprint_pace_setting:
                firstCheckPreference = (CustomCheckBoxPreference) p;
                state = EditState.INITIAL;
                refreshPreference(p);
                return;
            case R.string.key_dev_interval_detail_menu_sprint_separate_way:
                intervalTypePreference = (CustomListDialogPreference) p;
                state = EditState.INITIAL;
                updateIntervalChoice(p);
                return;
            case R.string.key_dev_interval_detail_menu_sprint_target:
                firstStatePreference = (CustomListDialogPreference) p;
                state = EditState.INITIAL;
                updateStateList(p);
                return;
            case R.string.key_dev_interval_detail_menu_sprint_value:
                firstRangePreference = (CustomNumberRangePickerDialogPreference) p;
                state = EditState.INITIAL;
                updateRangeSelection(p);
                return;
            default:

        }
    }

    @Override
    public void onPreferenceConfigurationChanged(CustomPreference p,
            Configuration newConfig) {
        // Strings are rebuilt before any summary is redrawn, so the new configuration's resources
        // are used.
        initFormats();
        if (p.keyResId == R.string.key_dev_interval_detail_menu_sprint_value
                || p.keyResId == R.string.key_dev_interval_detail_menu_rest_value) {
            // The distance cache is shared by both value pickers. It is rebuilt for the picker
            // being redrawn before updateSummaryForId reads it.
            loadCachedDistance(p.keyResId == R.string.key_dev_interval_detail_menu_sprint_value);
        }
        updateSummaryForId(p.keyResId);
        // The superclass hook runs last, after the summary text is set.
        super.onPreferenceConfigurationChanged(p, newConfig);
    }

    /**
     * Rebuilds lastDecimal and lastUnitStringId from settings for the sprint value (first) or the
     * rest value. It uses the same arithmetic as updateFirstRangeValue and updateSecondRangeValue.
     */
    private void loadCachedDistance(boolean first) {
        // The sprint value follows settings.mode and the rest value settings.unit, each used as a
        // 1-based index into its table.
        int mode = first ? IntervalSwitchMaps.REPEAT_MODE[settings.mode - 1]
                : IntervalSwitchMaps.PROGRAM_MODE[settings.unit - 1];
        // The cache is cleared up front. A time-type value or an unmatched unit therefore leaves
        // it empty, and the summary falls back to minutes and seconds.
        lastDecimal = null;
        lastUnitStringId = -1;
        if (mode != 1) {
            return;
        }
        switch (IntervalSwitchMaps.DISTANCE_UNIT[distanceUnit - 1]) {
            case 1:
                // The stored integer is divided by Scales.getThousand() to one decimal, rounding
                // down. With a divisor of 1000, 2375 becomes 2.3.
                lastDecimal = new BigDecimal(first ? settings.getPrimaryValue(SettingKey.METRIC)
                        : settings.getSecondaryValue(SettingKey.METRIC)).divide(
                        Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                lastUnitStringId = R.string.unit_long_metric;
                break;
            case 2:
                lastDecimal = new BigDecimal(first ? settings.getPrimaryValue(SettingKey.IMPERIAL)
                        : settings.getSecondaryValue(SettingKey.IMPERIAL)).divide(
                        Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                lastUnitStringId = R.string.unit_long_yard;
                break;
            default:
        }
    }

    /**
     * Rebuilds every format from the current string resources. It is called on attach and on
     * configuration changes.
     */
    private void initFormats() {
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setGroupingUsed(false);
        summaryFormat = "%1$02d" + getString(R.string.dynamic_minute)
                + "%2$02d" + getString(R.string.dynamic_second);
        timeFormat = getString(R.string.dynamic_minute)
                + "%1$02d";
        durationSummaryFormat = getString(R.string.interval_rest_duration_hms_format)
                + " %1$d"
                + getString(R.string.dynamic_minute)
                + "%2$02d"
                + getString(R.string.dynamic_second);

    }

    /**
     * Routes a distance-or-time list to the sprint or rest refresh. Other keys do nothing.
     */
    private void updateIntervalChoice(CustomPreference pref) {
        switch (pref.keyResId) {
            case R.string.key_dev_interval_detail_menu_sprint_separate_way:
                updateFirstListChoice();
                break;
            case R.string.key_dev_interval_detail_menu_rest_separate_way:
                updateSecondListChoice();
                break;
        }
    }

    private void updateFirstListChoice() {

        // Table case 1 is shown as the distance option and case 2 as time. INITIAL sets the
        // default, CHANGING_TITLE_SUMMARY sets the value, and both set the summary.
        switch (IntervalSwitchMaps.REPEAT_MODE[settings.mode - 1]) {
            case 1:
                switch (state) {
                    case INITIAL:
                        intervalTypePreference.defaultValue = R.string.interval_type_distance_option;
                        intervalTypePreference.setSummary(R.string.interval_type_distance_option);
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        intervalTypePreference.setValue(R.string.interval_type_distance_option);
                        intervalTypePreference.setSummary(R.string.interval_type_distance_option);
                        break;
                    // While picker ranges are being reset, the list is left as it is.
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:
                }
                break;
            case 2:
                switch (state) {
                    case INITIAL:
                        intervalTypePreference.defaultValue = R.string.interval_type_time_option;
                        intervalTypePreference.setSummary(R.string.interval_type_time_option);
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        intervalTypePreference.setValue(R.string.interval_type_time_option);
                        intervalTypePreference.setSummary(R.string.interval_type_time_option);
                        break;
                    default:

                }
                break;
            default:
        }
    }

    private void updateSecondListChoice() {
        // Same steps as updateFirstListChoice, but keyed by settings.unit through the PROGRAM_MODE
        // table and applied to the rest list.
        switch (IntervalSwitchMaps.PROGRAM_MODE[settings.unit - 1]) {
            case 1:
                switch (state) {
                    case INITIAL:
                        intervalTypeSubPreference.defaultValue = R.string.interval_type_distance_option;
                        intervalTypeSubPreference.setSummary(R.string.interval_type_distance_option);
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        intervalTypeSubPreference.setValue(R.string.interval_type_distance_option);
                        intervalTypeSubPreference.setSummary(R.string.interval_type_distance_option);
                        break;
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:

                }
                break;
            case 2:
                switch (state) {

                    case INITIAL:
                        intervalTypeSubPreference.defaultValue = R.string.interval_type_time_option;
                        intervalTypeSubPreference.setSummary(R.string.interval_type_time_option);
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        intervalTypeSubPreference.setValue(R.string.interval_type_time_option);
                        intervalTypeSubPreference.setSummary(R.string.interval_type_time_option);
                        break;
                    default:

                }
                break;
            default:
        }
    }

    /**
     * Routes a value picker to the sprint or rest refresh. Other keys do nothing.
     */
    private void updateRangeSelection(CustomPreference pref) {
        switch (pref.keyResId) {
            case R.string.key_dev_interval_detail_menu_sprint_value:
                updateFirstRangeValue(pref);
                break;
            case R.string.key_dev_interval_detail_menu_rest_value:
                updateSecondRangeValue(pref);
                break;
        }
    }

    /**
     * Sets the sprint picker's ranges, end label, value or default, distance cache and summary. It
     * works from settings.mode and the primary values.
     */
    private void updateFirstRangeValue(CustomPreference pref) {
        // 1st interval
        switch (IntervalSwitchMaps.REPEAT_MODE[settings.mode - 1]) {
            case 1:
                // state is switched only for the duration of the range change and then restored.
                // This lets the switch further down still see the caller's mode.
                final EditState storedState = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureRepeatRange(firstRangePreference);
                state = storedState;

                // The unit table picks whether the metric or the imperial primary value is shown,
                // and which unit label ends the picker.
                switch (IntervalSwitchMaps.DISTANCE_UNIT[distanceUnit - 1]) {
                    case 1:
                        firstRangePreference
                                .setEndLabel(R.string.unit_long_metric);
                        // The stored distance is scaled down to one decimal, rounding down. high
                        // is then its whole part and low the tenths digit. With a divisor of 1000,
                        // 2375 gives 2.3, high 2 and low 3.
                        BigDecimal firstWhole = new BigDecimal(
                                settings.getPrimaryValue(SettingKey.METRIC)).divide(
                                Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                        int firstHigh = firstWhole.intValue();
                        int firstLow = firstWhole.scaleByPowerOfTen(1)
                                .remainder(Scales.getTen()).intValue();
                        switch (state) {
                            case INITIAL:
                                firstRangePreference.defaultValue = new int[]{
                                        firstHigh, firstLow};
                                // The cache is filled before updateSummaryForId, so the summary
                                // shows this distance with its unit.
                                lastDecimal = firstWhole;
                                lastUnitStringId = R.string.unit_long_metric;
                                updateSummaryForId(pref.keyResId);
                                break;
                            case CHANGING_TITLE_SUMMARY:
                                firstRangePreference.setValues(new int[]{
                                        firstHigh, firstLow});
                                lastDecimal = firstWhole;
                                lastUnitStringId = R.string.unit_long_metric;
                                updateSummaryForId(pref.keyResId);
                                break;
                            // A range change alone leaves the value, cache and summary as they
                            // were.
                            case CHANGING_NUMBER_PICKER_RANGE:
                                break;
                            default:
                        }

                        break;
                    case 2:
                        firstRangePreference.setEndLabel(R.string.unit_long_yard);
                        BigDecimal secondWhole = new BigDecimal(
                                settings.getPrimaryValue(SettingKey.IMPERIAL)).divide(
                                Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                        final int secondHigh = secondWhole.intValue();
                        final int secondLow = secondWhole.scaleByPowerOfTen(1)
                                .remainder(Scales.getTen()).intValue();
                        switch (state) {
                            case INITIAL:
                                firstRangePreference.defaultValue = new int[]{
                                        secondHigh, secondLow};
                                lastDecimal = secondWhole;
                                lastUnitStringId = R.string.unit_long_yard;
                                updateSummaryForId(pref.keyResId);
                                break;
                            case CHANGING_TITLE_SUMMARY:
                                firstRangePreference.setValues(new int[]{
                                        secondHigh, secondLow});
                                lastDecimal = secondWhole;
                                lastUnitStringId = R.string.unit_long_yard;
                                updateSummaryForId(pref.keyResId);
                                break;
                            case CHANGING_NUMBER_PICKER_RANGE:
                                break;
                            default:
                        }

                        break;
                    default:
                }
                break;
            // Time branch: minutes and tens of seconds are taken from settings.interval.
            case 2:
                EditState storedState2 = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureIntervalRange(firstRangePreference);
                state = storedState2;

                switch (state) {
                    case INITIAL:
                        firstRangePreference.defaultValue = splitMinutes(settings.interval);
                        // Clearing the distance cache makes updateSummaryForId print
                        // settings.interval as minutes and seconds.
                        lastDecimal = null;
                        lastUnitStringId = -1;
                        updateSummaryForId(pref.keyResId);
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        firstRangePreference.setValues(splitMinutes(settings.interval));
                        lastDecimal = null;
                        lastUnitStringId = -1;
                        updateSummaryForId(pref.keyResId);
                        break;
                    default:
                }
        }
    }

    /**
     * Rest counterpart of updateFirstRangeValue. It chooses by settings.unit and reads the
     * secondary values and settings.channel.
     */
    private void updateSecondRangeValue(CustomPreference pref) {
        // 2nd Interval
        switch (IntervalSwitchMaps.PROGRAM_MODE[settings.unit - 1]) {
            case 1:
                final EditState storedState = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureRepeatRange(secondRangePreference);
                state = storedState;

                switch (IntervalSwitchMaps.DISTANCE_UNIT[distanceUnit - 1]) {
                    case 1:
                        secondRangePreference
                                .setEndLabel(R.string.unit_long_metric);
                        BigDecimal thirdWhole = new BigDecimal(
                                settings.getSecondaryValue(SettingKey.METRIC)).divide(
                                Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                        final int thirdHigh = thirdWhole.intValue();
                        final int thirdLow = thirdWhole.scaleByPowerOfTen(1)
                                .remainder(Scales.getTen()).intValue();
                        switch (state) {
                            case INITIAL:
                                secondRangePreference.defaultValue = new int[]{
                                        thirdHigh, thirdLow};
                                lastDecimal = thirdWhole;
                                lastUnitStringId = R.string.unit_long_metric;
                                updateSummaryForId(pref.keyResId);
                                break;
                            case CHANGING_TITLE_SUMMARY:
                                secondRangePreference.setValues(new int[]{
                                        thirdHigh, thirdLow});
                                lastDecimal = thirdWhole;
                                lastUnitStringId = R.string.unit_long_metric;
                                updateSummaryForId(pref.keyResId);
                                break;
                            case CHANGING_NUMBER_PICKER_RANGE:
                                break;
                            default:
                        }

                        break;
                    case 2:
                        secondRangePreference
                                .setEndLabel(R.string.unit_long_yard);
                        BigDecimal fourthWhole = new BigDecimal(
                                settings.getSecondaryValue(SettingKey.IMPERIAL)).divide(
                                Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                        final int fourthHigh = fourthWhole.intValue();
                        final int fourthLow = fourthWhole.scaleByPowerOfTen(1)
                                .remainder(Scales.getTen()).intValue();
                        switch (state) {
                            case INITIAL:
                                secondRangePreference.defaultValue = new int[]{
                                        fourthHigh, fourthLow};
                                lastDecimal = fourthWhole;
                                lastUnitStringId = R.string.unit_long_yard;
                                updateSummaryForId(pref.keyResId);
                                break;
                            case CHANGING_TITLE_SUMMARY:
                                secondRangePreference.setValues(new int[]{
                                        fourthHigh, fourthLow});
                                lastDecimal = fourthWhole;
                                lastUnitStringId = R.string.unit_long_yard;
                                updateSummaryForId(pref.keyResId);
                                break;
                            case CHANGING_NUMBER_PICKER_RANGE:
                                break;
                            default:
                        }

                        break;
                    default:
                }
                break;
            case 2:
                EditState storedState2 = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureIntervalRange(secondRangePreference);
                state = storedState2;

                switch (state) {
                    case INITIAL:
                        secondRangePreference.defaultValue = splitMinutes(settings.channel);
                        lastDecimal = null;
                        lastUnitStringId = -1;
                        updateSummaryForId(pref.keyResId);
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        secondRangePreference
                                .setValues(splitMinutes(settings.channel));
                        lastDecimal = null;
                        lastUnitStringId = -1;
                        updateSummaryForId(pref.keyResId);
                        break;
                    default:
                }
        }
    }

    /**
     * Routes a target list to the sprint or rest refresh. Other keys do nothing.
     */
    private void updateStateList(CustomPreference pref) {
        switch (pref.keyResId) {
            case R.string.key_dev_interval_detail_menu_sprint_target:
                updateFirstStatePreference();
                break;
            case R.string.key_dev_interval_detail_menu_rest_target:
                updateSecondStatePreference();
                break;
        }
    }

    private void updateFirstStatePreference() {
        // Table case 1 shows walking, case 2 running and case 3 none.
        switch (IntervalSwitchMaps.STATE[settings.firstState - 1]) {
            case 1:
                switch (state) {
                    case INITIAL:
                        firstStatePreference.defaultValue = R.string.state_walking;
                        // 初期値を設定した後、値とサマリも設定する
                    case CHANGING_TITLE_SUMMARY:
                        firstStatePreference.setValue(R.string.state_walking);
                        firstStatePreference.setSummary(R.string.state_walking);
                        break;
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:

                }
                break;
            case 2:
                switch (state) {
                    case INITIAL:
                        // INITIAL falls through here as well, so the default, value and summary
                        // are all set.
                        firstStatePreference.defaultValue = R.string.state_running;
                    case CHANGING_TITLE_SUMMARY:
                        firstStatePreference.setValue(R.string.state_running);
                        firstStatePreference.setSummary(R.string.state_running);
                        break;
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:
                }
                break;
            case 3:
                switch (state) {
                    case INITIAL:
                        firstStatePreference.defaultValue = R.string.state_none;
                    case CHANGING_TITLE_SUMMARY:
                        firstStatePreference.setValue(R.string.state_none);
                        firstStatePreference.setSummary(R.string.state_none);
                        break;
                    default:
                }
        }
    }

    private void updateSecondStatePreference() {
        // Rest counterpart of updateFirstStatePreference, reading settings.secondState.
        switch (IntervalSwitchMaps.STATE[settings.secondState - 1]) {
            case 1:
                switch (state) {
                    case INITIAL:
                        secondStatePreference.defaultValue = R.string.state_walking;
                        // 初期値を設定した後、値とサマリも設定する
                    case CHANGING_TITLE_SUMMARY:
                        secondStatePreference.setValue(R.string.state_walking);
                        secondStatePreference.setSummary(R.string.state_walking);
                        break;
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:
                }
                break;
            case 2:
                switch (state) {
                    case INITIAL:
                        secondStatePreference.defaultValue = R.string.state_running;
                    case CHANGING_TITLE_SUMMARY:
                        secondStatePreference.setValue(R.string.state_running);
                        secondStatePreference.setSummary(R.string.state_running);
                        break;
                    case CHANGING_NUMBER_PICKER_RANGE:
                        break;
                    default:
                }
                break;
            case 3:
                switch (state) {
                    case INITIAL:
                        secondStatePreference.defaultValue = R.string.state_none;
                    case CHANGING_TITLE_SUMMARY:
                        secondStatePreference.setValue(R.string.state_none);
                        secondStatePreference.setSummary(R.string.state_none);
                        break;
                    default:
                }
        }
    }

    /**
     * Dispatches by key. The rest_hrzone and rest_pace keys go to refreshFirstSelection and
     * refreshSecondSelection, while the sprint ones go to refreshIntervalSelection and
     * refreshSecondRange.
     */
    private void refreshPreference(CustomPreference pref) {
        int prefId = pref.keyResId;
        switch (prefId) {
            case R.string.key_dev_interval_detail_menu_rest_hrzone:
                refreshFirstSelection();
                break;
            case R.string.key_dev_interval_detail_menu_rest_pace:
                refreshSecondSelection();
                break;
            case R.string.key_dev_interval_detail_menu_rest_pace_range:
                refreshDurationTwo();
                break;
            case R.string.key_dev_interval_detail_menu_rest_pace_setting:
                refreshCheckboxTwo();
                break;
            case R.string.key_dev_interval_detail_menu_sprint_hrzone:
                refreshIntervalSelection();
                break;
            case R.string.key_dev_interval_detail_menu_sprint_pace:
                refreshSecondRange();
                break;
            case R.string.key_dev_interval_detail_menu_sprint_pace_range:
                refreshDurationPreference();
                break;
            case R.string.key_dev_interval_detail_menu_sprint_pace_setting:
                refreshCheckboxOne();
                break;
        }
    }

    /**
     * Fills the sprint list from settings.level through toStringResId, which yields -1 for a level
     * outside 0 to 4.
     */
    final void refreshIntervalSelection() {
        int id = toStringResId(settings.level);
        // Under CHANGING_NUMBER_PICKER_RANGE, neither the default nor the value is written.
        switch (state) {
            case INITIAL:
                firstDurationListPreference.defaultValue = id;
                break;
            case CHANGING_TITLE_SUMMARY:
                firstDurationListPreference.setValue(id);
                break;
        }
        // The list is usable only when the first target is table case 1, the value toUnitStringId
        // maps to walking. Otherwise it is greyed out and reads as disabled.
        switch (IntervalSwitchMaps.STATE[settings.firstState - 1]) {
            case 1:
                firstDurationListPreference.setTextColorMode(0);
                firstDurationListPreference.setEnabledState(true);
                firstDurationListPreference.setSummary(id);
                break;
            case 2:
                firstDurationListPreference.setTextColorMode(1);
                firstDurationListPreference.setEnabledState(false);
                firstDurationListPreference.setSummary(R.string.state_disable);
                break;
            case 3:
                firstDurationListPreference.setTextColorMode(1);
                firstDurationListPreference.setEnabledState(false);
                firstDurationListPreference.setSummary(R.string.state_disable);
                break;
        }

    }

    /**
     * Fills the sprint pace picker from the tertiary value of the current unit and caches the
     * split for updateRangeSummary. It enables the picker only for a running target.
     */
    final void refreshSecondRange() {
        // Unit case 1 uses the 1-to-15 minute range with the unit_long_min end label. Case 2 uses
        // the 1-to-25 range with unit_long_s.
        switch (IntervalSwitchMaps.DISTANCE_UNIT[distanceUnit - 1]) {
            case 1:
                final EditState storedState = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureSecondRange(firstDurationRangePreference);
                state = storedState;

                firstDurationRangePreference
                        .setEndLabel(R.string.unit_long_min);
                // The stored total is split into quotient and remainder by Scales.getSixty(). With
                // 60, a total of 330 gives 5 and 30.
                BigDecimal firstTotal = new BigDecimal(
                        settings.getTertiaryValue(SettingKey.METRIC));
                int firstHigh = firstTotal.divide(
                        Scales.getSixty(), 0, BigDecimal.ROUND_DOWN).intValue();
                int firstLow = firstTotal.remainder(Scales.getSixty())
                        .intValue();
                // The cache is written only in INITIAL or CHANGING_TITLE_SUMMARY. In any other
                // mode it keeps its previous values.
                switch (state) {
                    case INITIAL:
                        firstDurationRangePreference.defaultValue = new int[]{
                                firstHigh, firstLow};
                        lastFirstValue = firstHigh;
                        lastSecondValue = firstLow;
                        lastSecondUnitStringId = R.string.unit_long_min;
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        firstDurationRangePreference.setValues(new int[]{
                                firstHigh, firstLow});
                        lastFirstValue = firstHigh;
                        lastSecondValue = firstLow;
                        lastSecondUnitStringId = R.string.unit_long_min;
                        break;
                }

                break;
            case 2:
                EditState storedState2 = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureLongRange(firstDurationRangePreference);
                state = storedState2;

                firstDurationRangePreference
                        .setEndLabel(R.string.unit_long_s);
                BigDecimal secondTotal = new BigDecimal(
                        settings.getTertiaryValue(SettingKey.IMPERIAL));
                int secondHigh = secondTotal.divide(
                        Scales.getSixty(), 0, BigDecimal.ROUND_DOWN).intValue();
                int secondLow = secondTotal.remainder(Scales.getSixty())
                        .intValue();
                switch (state) {
                    case INITIAL:
                        firstDurationRangePreference.defaultValue = new int[]{
                                secondHigh, secondLow};
                        lastFirstValue = secondHigh;
                        lastSecondValue = secondLow;
                        lastSecondUnitStringId = R.string.unit_long_s;
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        firstDurationRangePreference.setValues(new int[]{
                                secondHigh, secondLow});
                        lastFirstValue = secondHigh;
                        lastSecondValue = secondLow;
                        lastSecondUnitStringId = R.string.unit_long_s;
                        break;
                }

                break;
        }

        // Enabled only for table case 2, running. The summary then comes from the cache written
        // just above.
        switch (IntervalSwitchMaps.STATE[settings.firstState - 1]) {
            case 1:
                firstDurationRangePreference.setTextColorMode(1);
                firstDurationRangePreference.setEnabledState(false);
                firstDurationRangePreference
                        .setSummary(R.string.state_disable);
                break;
            case 2:
                firstDurationRangePreference.setTextColorMode(0);
                firstDurationRangePreference.setEnabledState(true);
                updateRangeSummary(firstDurationRangePreference.keyResId);
                break;
            case 3:
                firstDurationRangePreference.setTextColorMode(1);
                firstDurationRangePreference.setEnabledState(false);
                firstDurationRangePreference
                        .setSummary(R.string.state_disable);
                break;
        }
    }

    /**
     * Ticks the dependency when settings.extraA is non-zero. The checkbox is enabled only for a
     * running first target.
     */
    final void refreshCheckboxOne() {
        if (settings.extraA == 0) {
            firstCheckPreference.setDependencyMet(false);
        } else {
            firstCheckPreference.setDependencyMet(true);
        }
        switch (IntervalSwitchMaps.STATE[settings.firstState - 1]) {
            case 1:
                firstCheckPreference.setTextColorMode(1);
                firstCheckPreference.setEnabledState(false);
                break;
            case 2:
                firstCheckPreference.setTextColorMode(0);
                firstCheckPreference.setEnabledState(true);
                break;
            case 3:
                firstCheckPreference.setTextColorMode(1);
                firstCheckPreference.setEnabledState(false);
                break;
        }
    }

    /**
     * Fills the sprint pace-range picker from settings.extraA seconds. A value of 0 means disabled
     * whatever the target is, and in that case the picker's values are not rewritten.
     */
    final void refreshDurationPreference() {
        int currentDuration = settings.extraA;
        if (currentDuration == 0) {
            thirdRangePreference.setTextColorMode(1);
            thirdRangePreference.setEnabledState(false);
            thirdRangePreference
                    .setSummary(R.string.state_disable);
        } else {
            // For example, 95 seconds splits into 1 and 35.
            int firstDuration = currentDuration / 60;
            int secondDuration = currentDuration % 60;
            switch (state) {
                case INITIAL:
                    thirdRangePreference.defaultValue = new int[]{firstDuration,
                            secondDuration};
                    break;
                case CHANGING_TITLE_SUMMARY:
                    thirdRangePreference.setValues(new int[]{firstDuration,
                            secondDuration});
                    break;
            }

            switch (IntervalSwitchMaps.STATE[settings.firstState - 1]) {
                case 1:
                    thirdRangePreference.setTextColorMode(1);
                    thirdRangePreference.setEnabledState(false);
                    thirdRangePreference
                            .setSummary(R.string.state_disable);
                    break;
                case 2:
                    thirdRangePreference.setTextColorMode(0);
                    thirdRangePreference.setEnabledState(true);
                    // With 95 stored, the summary reads the prefix, 1, the minute label, 35 and
                    // the second label.
                    CharSequence res = String.format(durationSummaryFormat,
                            firstDuration, secondDuration);
                    thirdRangePreference.setSummaryText(res);
                    break;
                case 3:
                    thirdRangePreference.setTextColorMode(1);
                    thirdRangePreference.setEnabledState(false);
                    thirdRangePreference
                            .setSummary(R.string.state_disable);
                    break;
            }
        }
    }

    /**
     * Rest counterpart of refreshIntervalSelection, reading settings.flags and
     * settings.secondState.
     */
    final void refreshFirstSelection() {
        int id = toStringResId(settings.flags);
        switch (state) {
            case INITIAL:
                secondDurationListPreference.defaultValue = id;
                break;
            case CHANGING_TITLE_SUMMARY:
                secondDurationListPreference.setValue(id);
                break;
        }

        switch (IntervalSwitchMaps.STATE[settings.secondState - 1]) {
            case 1:
                secondDurationListPreference.setTextColorMode(0);
                secondDurationListPreference.setEnabledState(true);
                secondDurationListPreference.setSummary(id);
                break;
            case 2:
                secondDurationListPreference.setTextColorMode(1);
                secondDurationListPreference.setEnabledState(false);
                secondDurationListPreference.setSummary(R.string.state_disable);
                break;
            case 3:
                secondDurationListPreference.setTextColorMode(1);
                secondDurationListPreference.setEnabledState(false);
                secondDurationListPreference.setSummary(R.string.state_disable);
                break;
        }
    }

    /**
     * Rest counterpart of refreshSecondRange, reading the quaternary values and
     * settings.secondState. It writes the same shared pace cache.
     */
    final void refreshSecondSelection() {
        switch (IntervalSwitchMaps.DISTANCE_UNIT[distanceUnit - 1]) {
            case 1:
                final EditState storedState = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureSecondRange(secondDurationRangePreference);
                state = storedState;

                secondDurationRangePreference
                        .setEndLabel(R.string.unit_long_min);
                BigDecimal firstTotal = new BigDecimal(
                        settings.getQuaternaryValue(SettingKey.METRIC));
                int firstHigh = firstTotal.divide(
                        Scales.getSixty(), 0, BigDecimal.ROUND_DOWN).intValue();
                int firstLow = firstTotal.remainder(Scales.getSixty())
                        .intValue();
                switch (state) {
                    case INITIAL:
                        secondDurationRangePreference.defaultValue = new int[]{
                                firstHigh, firstLow};
                        lastFirstValue = firstHigh;
                        lastSecondValue = firstLow;
                        lastSecondUnitStringId = R.string.unit_long_min;
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        secondDurationRangePreference.setValues(new int[]{firstHigh,
                                firstLow});
                        lastFirstValue = firstHigh;
                        lastSecondValue = firstLow;
                        lastSecondUnitStringId = R.string.unit_long_min;
                        break;
                    default:
                }

                break;
            case 2:
                EditState storedState2 = state;
                state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                configureLongRange(secondDurationRangePreference);
                state = storedState2;

                secondDurationRangePreference
                        .setEndLabel(R.string.unit_long_s);
                BigDecimal secondTotal = new BigDecimal(
                        settings.getQuaternaryValue(SettingKey.IMPERIAL));
                int secondHigh = secondTotal.divide(
                        Scales.getSixty(), 0, BigDecimal.ROUND_DOWN).intValue();
                int secondLow = secondTotal.remainder(Scales.getSixty())
                        .intValue();
                switch (state) {
                    case INITIAL:
                        secondDurationRangePreference.defaultValue = new int[]{
                                secondHigh, secondLow};
                        lastFirstValue = secondHigh;
                        lastSecondValue = secondLow;
                        lastSecondUnitStringId = R.string.unit_long_s;
                        break;
                    case CHANGING_TITLE_SUMMARY:
                        secondDurationRangePreference.setValues(new int[]{
                                secondHigh, secondLow});
                        lastFirstValue = secondHigh;
                        lastSecondValue = secondLow;
                        lastSecondUnitStringId = R.string.unit_long_s;
                        break;
                    default:
                }

                break;
        }

        switch (IntervalSwitchMaps.STATE[settings.secondState - 1]) {
            case 1:
                secondDurationRangePreference.setTextColorMode(1);
                secondDurationRangePreference.setEnabledState(false);
                secondDurationRangePreference
                        .setSummary(R.string.state_disable);
                break;
            case 2:
                secondDurationRangePreference.setTextColorMode(0);
                secondDurationRangePreference.setEnabledState(true);
                updateRangeSummary(secondDurationRangePreference.keyResId);
                break;
            case 3:
                secondDurationRangePreference.setTextColorMode(1);
                secondDurationRangePreference.setEnabledState(false);
                secondDurationRangePreference
                        .setSummary(R.string.state_disable);
                break;
        }
    }

    /**
     * Rest counterpart of refreshCheckboxOne, keyed by settings.extraB and settings.secondState.
     */
    final void refreshCheckboxTwo() {
        if (settings.extraB == 0) {
            secondCheckPreference.setDependencyMet(false);
        } else {
            secondCheckPreference.setDependencyMet(true);
        }
        switch (IntervalSwitchMaps.STATE[settings.secondState - 1]) {
            case 1:
                secondCheckPreference.setTextColorMode(1);
                secondCheckPreference.setEnabledState(false);
                break;
            case 2:
                secondCheckPreference.setTextColorMode(0);
                secondCheckPreference.setEnabledState(true);
                break;
            case 3:
                secondCheckPreference.setTextColorMode(1);
                secondCheckPreference.setEnabledState(false);
                break;
        }
    }

    /**
     * Rest counterpart of refreshDurationPreference, reading settings.extraB.
     */
    final void refreshDurationTwo() {
        // 値が0の場合は無効にする
        int currentDuration = settings.extraB;
        if (currentDuration == 0) {
            restDurationPreference.setTextColorMode(1);
            restDurationPreference.setEnabledState(false);
            restDurationPreference
                    .setSummary(R.string.state_disable);
        } else {
            int firstDuration = currentDuration / 60;
            int secondDuration = currentDuration % 60;
            switch (state) {
                case INITIAL:
                    restDurationPreference.defaultValue = new int[]{firstDuration,
                            secondDuration};
                    break;
                case CHANGING_TITLE_SUMMARY:
                    restDurationPreference.setValues(new int[]{firstDuration,
                            secondDuration});
                    break;
            }

            switch (IntervalSwitchMaps.STATE[settings.secondState - 1]) {
                case 1:
                    restDurationPreference.setTextColorMode(1);
                    restDurationPreference.setEnabledState(false);
                    restDurationPreference
                            .setSummary(R.string.state_disable);
                    break;
                case 2:
                    restDurationPreference.setTextColorMode(0);
                    restDurationPreference.setEnabledState(true);
                    CharSequence res = String.format(
                            durationSummaryFormat, firstDuration, secondDuration);
                    restDurationPreference.setSummaryText(res);
                    break;
                case 3:
                    restDurationPreference.setTextColorMode(1);
                    restDurationPreference.setEnabledState(false);
                    restDurationPreference
                            .setSummary(R.string.state_disable);
                    break;
            }
        }
    }

    /**
     * プリファレンス変更時にサマリを更新します。使用するサマリは最後のオペレーションに依存します。
     *
     * @param resId プリファレンスのキーID
     */
    private void updateSummaryForId(int resId) {
        // A cached distance takes priority; with none cached, the interval or channel seconds are
        // shown. This relies on the caller having set or cleared the cache for the same picker.
        switch (resId) {
            case R.string.key_dev_interval_detail_menu_sprint_value:
                if (lastUnitStringId != -1 && lastDecimal != null) {
                    firstRangePreference.setSummaryText(decimalFormat.format(lastDecimal)
                            + getString(lastUnitStringId));
                } else {
                    // For example, 125 seconds prints as 02, the minute label, 05 and the second
                    // label.
                    firstRangePreference
                            .setSummaryText(String.format(summaryFormat, settings.interval / 60,
                                    settings.interval % 60));
                }
                break;
            case R.string.key_dev_interval_detail_menu_rest_value:
                if (lastUnitStringId != -1 && lastDecimal != null) {
                    secondRangePreference.setSummaryText(decimalFormat.format(lastDecimal)
                            + getString(lastUnitStringId));
                } else {
                    secondRangePreference
                            .setSummaryText(String.format(summaryFormat, settings.channel / 60,
                                    settings.channel % 60));
                }
                break;
        }
    }

    /**
     * プリファレンス変更時にサマリを更新します。使用するサマリは最後のオペレーションに依存します。
     *
     * @param resId プリファレンスのキーID
     */
    private void updateRangeSummary(int resId) {
        // Both keys print the shared cache into their own picker. For example, 5 and 7 with the
        // min label give 5, the minute label, 07, then that unit label.
        switch (resId) {
            case R.string.key_dev_interval_detail_menu_rest_pace:
                // If any cached part is still -1, the summary is not changed.
                if (lastSecondUnitStringId != -1 && lastFirstValue != -1
                        && lastSecondValue != -1) {
                    secondDurationRangePreference.setSummaryText(lastFirstValue +
                            String.format(timeFormat, lastSecondValue)
                            + getString(lastSecondUnitStringId));
                }
                break;
            case R.string.key_dev_interval_detail_menu_sprint_pace:
                if (lastSecondUnitStringId != -1 && lastFirstValue != -1
                        && lastSecondValue != -1) {
                    firstDurationRangePreference.setSummaryText(lastFirstValue +
                            String.format(timeFormat, lastSecondValue)
                            + getString(lastSecondUnitStringId));
                }
                break;
        }
    }

    /**
     * 機器設定の状態値に対応した文字列リソースIDを返します。
     *
     * @param stringId 機器設定の状態値
     * @return 文字列リソースID。対応するものがなければ -1
     */
    private static int toUnitStringId(int stringId) {
        // The argument is a 1-based state value. Table case 1 gives walking, case 2 running and
        // anything else -1, which is how validateDurationRange skips targets that are not running.
        int rtn;
        switch (IntervalSwitchMaps.STATE[stringId - 1]) {
            case 1:
                rtn = R.string.state_walking;
                break;
            case 2:
                rtn = R.string.state_running;
                break;
            default:
                rtn = -1;
                break;
        }
        return rtn;
    }

    /**
     * 秒単位の値を分と十秒単位の値に分けた int 配列を返します。
     *
     * @param minute 秒単位の値
     * @return 分と十秒単位の値を含む int 配列
     */
    static int[] splitMinutes(int minute) {
        // Seconds below the nearest ten are dropped. For 139, 139 / 60 = 2 and 139 % 60 / 10 = 1,
        // giving {2, 1}.
        return new int[]{minute / 60, minute % 60 / 10};
    }

    /**
     * 分と十秒単位の範囲を設定します。
     *
     * @param pref 範囲指定ウィジットを表すプリファレンス
     */
    private static void configureIntervalRange(CustomNumberRangePickerDialogPreference pref) {
        // The end wheel has range 5 with a step of 10, matching splitMinutes, which stores the
        // seconds in tens. The start runs from 0 to 60, and validateIntervalRange rejects 60 with
        // any seconds.
        pref.setStartRange(0, 60);
        pref.setStartFormat("%1$02d");
        pref.setStartLabel(R.string.dynamic_minute);
        pref.setEndRange(5);
        pref.setEndFormat("%1$02d");
        pref.setEndLabel(R.string.dynamic_second);
        pref.setEndInterval(10);
    }

    /**
     * 距離の整数部と小数部の範囲を設定します。
     *
     * @param pref 範囲指定ウィジットを表すプリファレンス
     */
    private static void configureRepeatRange(CustomNumberRangePickerDialogPreference pref) {
        // The whole part runs 0 to 10 and the tenths 0 to 9. No end label is set here, so callers
        // set the unit label afterwards. validateIntervalRange rejects 0.0 and anything above
        // 10.0.
        pref.setStartRange(0, 10);
        pref.setStartFormat(null);
        pref.setStartLabel(R.string.interval_repeat_times);
        pref.setEndRange(9);
        pref.setEndFormat(null);
        pref.setEndInterval(1);
    }

    /**
     * 分と秒の位置の範囲を設定します。
     *
     * @param pref 範囲指定ウィジットを表すプリファレンス
     */
    private static void configureSecondRange(CustomNumberRangePickerDialogPreference pref) {
        // Pace range for unit case 1: minutes 1 to 15, seconds 0 to 59 padded to two digits.
        // validateDurationRange rejects 15 with any seconds.
        pref.setStartRange(1, 15);
        pref.setStartFormat(null);
        pref.setStartLabel(R.string.dynamic_minute);
        pref.setEndRange(59);
        pref.setEndFormat("%1$02d");
        pref.setEndLabel(R.string.unit_long_min);
        pref.setEndInterval(1);
    }

    /**
     * 分と秒の位置の範囲を設定します。
     *
     * @param pref 範囲指定ウィジットを表すプリファレンス
     */
    private static void configureLongRange(CustomNumberRangePickerDialogPreference pref) {
        // Pace range for unit case 2: minutes 1 to 25. validateDurationRange rejects 25 with any
        // seconds.
        pref.setStartRange(1, 25);
        pref.setStartFormat(null);
        pref.setStartLabel(R.string.dynamic_minute);
        pref.setEndRange(59);
        pref.setEndFormat("%1$02d");
        pref.setEndLabel(R.string.unit_long_s);
        pref.setEndInterval(1);
    }

    /**
     * 機器設定値に対応した文字列リソースIDを返します。
     *
     * @param settingsValue 機器設定値
     * @return 文字列リソースID。対応するものがなければ -1
     */
    private static int toStringResId(int settingsValue) {
        // Maps device values 0 to 4 to the five list entries. fromStringResId is the exact
        // inverse, so a value picked in the list round-trips to the same number.
        int rtn = -1;
        switch (settingsValue) {
            case 0:
                rtn = R.string.fianl_off_duration;
                break;
            case 1:
                rtn = R.string.fianl_on_duration;
                break;
            case 2:
                rtn = R.string.fianl_start_duration1;
                break;
            case 3:
                rtn = R.string.fianl_start_duration2;
                break;
            case 4:
                rtn = R.string.fianl_start_duration4;
                break;
        }
        return rtn;
    }

    /**
     * 文字列リソースIDに対応した機器設定値を返します。
     *
     * @param summaryId 文字列リソースID
     * @return 機器設定値。対応するものがなければ -1
     */
    private static int fromStringResId(int summaryId) {
        // An id not in the list gives -1.
        int rtn = -1;
        switch (summaryId) {
            case R.string.fianl_off_duration:
                rtn = 0;
                break;
            case R.string.fianl_on_duration:
                rtn = 1;
                break;
            case R.string.fianl_start_duration1:
                rtn = 2;
                break;
            case R.string.fianl_start_duration2:
                rtn = 3;
                break;
            case R.string.fianl_start_duration4:
                rtn = 4;
                break;
        }
        return rtn;
    }

    /**
     * Package-level wrappers that let code outside the instance run the private refresh and update
     * dispatchers for a preference.
     */
    static void updateIntervalChoiceFor(IntervalSettingFragment fragment, CustomPreference pref) {
        fragment.updateIntervalChoice(pref);
    }

    static void updateStateListFor(IntervalSettingFragment fragment, CustomPreference pref) {
        fragment.updateStateList(pref);
    }

    static void updateRangeSelectionFor(IntervalSettingFragment fragment, CustomPreference pref) {
        fragment.updateRangeSelection(pref);
    }

    static void refreshPreferenceFor(IntervalSettingFragment fragment, CustomPreference pref) {
        fragment.refreshPreference(pref);
    }

    /**
     * インターバルの種類の変更を機器設定に反映し、範囲指定ウィジットを更新します。
     */
    static void applyIntervalType(IntervalSettingFragment fragment, CustomPreference pref) {
        // Writes the chosen distance-or-time type into settings.mode (sprint) or settings.unit
        // (rest). It then re-ranges the value picker, loads it from the stored value and redraws
        // it through updateRangeSelection, leaving the fragment in CHANGING_TITLE_SUMMARY.
        int keyResId = pref.keyResId;
        if (keyResId != R.string.key_dev_interval_detail_menu_rest_separate_way) {
            if (keyResId == R.string.key_dev_interval_detail_menu_sprint_separate_way) {
                // The list value is a string resource id, boxed as an Integer.
                switch ((Integer) fragment.intervalTypePreference.getValue()) {
                    case R.string.interval_type_distance_option: {
                        // The sprint type is stored through the RepeatMode constants, and the
                        // value picker is then re-ranged for distance.
                        fragment.settings.mode = RepeatMode.VALUE;
                        EditState storedState = fragment.state;
                        fragment.state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                        configureRepeatRange(fragment.firstRangePreference);
                        fragment.state = storedState;
                        switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                            case 1: {
                                BigDecimal whole = new BigDecimal(fragment.settings.getPrimaryValue(SettingKey.METRIC))
                                        .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                                int high = whole.intValue();
                                int low = whole.scaleByPowerOfTen(1).remainder(Scales.getTen()).intValue();
                                // These values are written here and again by updateRangeSelection,
                                // which under CHANGING_TITLE_SUMMARY also refreshes the cache and
                                // summary.
                                fragment.firstRangePreference.setValues(new int[]{high, low});
                                fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                                fragment.updateRangeSelection(fragment.firstRangePreference);
                                return;
                            }
                            case 2: {
                                BigDecimal whole = new BigDecimal(fragment.settings.getPrimaryValue(SettingKey.IMPERIAL))
                                        .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                                int high = whole.intValue();
                                int low = whole.scaleByPowerOfTen(1).remainder(Scales.getTen()).intValue();
                                fragment.firstRangePreference.setValues(new int[]{high, low});
                                fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                                fragment.updateRangeSelection(fragment.firstRangePreference);
                                return;
                            }
                            default:
                                // For an unmatched unit, the picker keeps its previous values and
                                // is only redrawn.
                                fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                                fragment.updateRangeSelection(fragment.firstRangePreference);
                                return;
                        }
                    }
                    case R.string.interval_type_time_option: {
                        fragment.settings.mode = RepeatMode.INTERVAL;
                        EditState storedState = fragment.state;
                        fragment.state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                        configureIntervalRange(fragment.firstRangePreference);
                        fragment.state = storedState;
                        // The time branch loads minutes and tens of seconds from
                        // settings.interval, then falls through to the shared redraw below.
                        fragment.firstRangePreference.setValues(splitMinutes(fragment.settings.interval));
                        break;
                    }
                    default:
                        break;
                }
                // Shared redraw after the time type or an unmatched type. With
                // CHANGING_TITLE_SUMMARY set, updateRangeSelection clears or refreshes the cache
                // and the summary.
                fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                fragment.updateRangeSelection(fragment.firstRangePreference);
                return;
            }
        } else {
            // Rest branch, mirroring the sprint one with settings.unit, the secondary values and
            // settings.channel.
            switch ((Integer) fragment.intervalTypeSubPreference.getValue()) {
                case R.string.interval_type_distance_option: {
                    // The rest type is stored through the ProgramMode constants rather than
                    // RepeatMode.
                    fragment.settings.unit = ProgramMode.SECONDARY;
                    EditState storedState = fragment.state;
                    fragment.state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                    configureRepeatRange(fragment.secondRangePreference);
                    fragment.state = storedState;
                    switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                        case 1: {
                            BigDecimal whole = new BigDecimal(fragment.settings.getSecondaryValue(SettingKey.METRIC))
                                    .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                            int high = whole.intValue();
                            int low = whole.scaleByPowerOfTen(1).remainder(Scales.getTen()).intValue();
                            fragment.secondRangePreference.setValues(new int[]{high, low});
                            break;
                        }
                        case 2: {
                            BigDecimal whole = new BigDecimal(fragment.settings.getSecondaryValue(SettingKey.IMPERIAL))
                                    .divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
                            int high = whole.intValue();
                            int low = whole.scaleByPowerOfTen(1).remainder(Scales.getTen()).intValue();
                            fragment.secondRangePreference.setValues(new int[]{high, low});
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case R.string.interval_type_time_option: {
                    fragment.settings.unit = ProgramMode.CHANNEL;
                    EditState storedState = fragment.state;
                    fragment.state = EditState.CHANGING_NUMBER_PICKER_RANGE;
                    configureIntervalRange(fragment.secondRangePreference);
                    fragment.state = storedState;
                    fragment.secondRangePreference.setValues(splitMinutes(fragment.settings.channel));
                    break;
                }
                default:
                    break;
            }
            // Redraw for every rest type, including an unmatched one.
            fragment.state = EditState.CHANGING_TITLE_SUMMARY;
            fragment.updateRangeSelection(fragment.secondRangePreference);
        }
    }

    /**
     * 状態の変更を機器設定に反映し、関連するプリファレンスを更新します。
     */
    static void applyState(IntervalSettingFragment fragment, CustomPreference pref) {
        // Stores the chosen target in settings.firstState or settings.secondState. It then
        // refreshes the four controls that depend on it: the list, the pace picker, the checkbox
        // and the pace-range picker.
        int keyResId = pref.keyResId;
        if (keyResId != R.string.key_dev_interval_detail_menu_rest_target) {
            if (keyResId == R.string.key_dev_interval_detail_menu_sprint_target) {
                int value = (Integer) fragment.firstStatePreference.getValue();
                if (value != R.string.state_none) {
                    switch (value) {
                        case R.string.state_walking:
                            fragment.settings.firstState = FlagState.WALKING;
                            // The mode is set before the refreshes, so they write live values
                            // rather than defaults.
                            fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                            fragment.refreshIntervalSelection();
                            fragment.refreshSecondRange();
                            fragment.refreshCheckboxOne();
                            fragment.refreshDurationPreference();
                            // Choosing walking also turns profile.head.mode ON when it was OFF.
                            // The early return changes nothing, since the method ends either way.
                            if (fragment.profile.head.mode == DuplexMode.OFF) {
                                fragment.profile.head.mode = DuplexMode.ON;
                                return;
                            }
                            break;
                        case R.string.state_running:
                            // Choosing running leaves the profile untouched.
                            fragment.settings.firstState = FlagState.RUNNING;
                            fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                            fragment.refreshIntervalSelection();
                            fragment.refreshSecondRange();
                            fragment.refreshCheckboxOne();
                            fragment.refreshDurationPreference();
                            return;
                        default:
                            break;
                    }
                } else {
                    // No mode is set here, so the refreshes use whatever state the previous call
                    // left.
                    fragment.settings.firstState = FlagState.NONE;
                    fragment.refreshIntervalSelection();
                    fragment.refreshSecondRange();
                    fragment.refreshCheckboxOne();
                    fragment.refreshDurationPreference();
                }
                return;
            }
        } else {
            // Rest branch, with the same steps applied to settings.secondState and the rest
            // controls.
            int value = (Integer) fragment.secondStatePreference.getValue();
            if (value != R.string.state_none) {
                switch (value) {
                    case R.string.state_walking:
                        fragment.settings.secondState = FlagState.WALKING;
                        fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                        fragment.refreshFirstSelection();
                        fragment.refreshSecondSelection();
                        fragment.refreshCheckboxTwo();
                        fragment.refreshDurationTwo();
                        if (fragment.profile.head.mode == DuplexMode.OFF) {
                            fragment.profile.head.mode = DuplexMode.ON;
                            return;
                        }
                        break;
                    case R.string.state_running:
                        fragment.settings.secondState = FlagState.RUNNING;
                        fragment.state = EditState.CHANGING_TITLE_SUMMARY;
                        fragment.refreshFirstSelection();
                        fragment.refreshSecondSelection();
                        fragment.refreshCheckboxTwo();
                        fragment.refreshDurationTwo();
                        return;
                    default:
                        break;
                }
            } else {
                fragment.settings.secondState = FlagState.NONE;
                fragment.refreshFirstSelection();
                fragment.refreshSecondSelection();
                fragment.refreshCheckboxTwo();
                fragment.refreshDurationTwo();
            }
        }
    }

    /**
     * インターバルの距離または時間の入力値を機器設定に反映します。
     */
    static void applyRangeValue(IntervalSettingFragment fragment, CustomPreference pref) {
        // Writes the sprint or rest picker back to settings as either a distance or a number of
        // seconds, chosen by settings.mode or settings.unit.
        int keyResId = pref.keyResId;
        if (keyResId != R.string.key_dev_interval_detail_menu_rest_value) {
            if (keyResId == R.string.key_dev_interval_detail_menu_sprint_value) {
                switch (IntervalSwitchMaps.REPEAT_MODE[fragment.settings.mode - 1]) {
                    case 1: {
                        int[] values = fragment.firstRangePreference.getValues();
                        // The whole and tenths wheels are scaled back up by Scales.getThousand()
                        // and Scales.getHundred(). With 1000 and 100, {2, 3} stores 2300, undoing
                        // the rounded-down division used to fill the picker.
                        int distance = new BigDecimal(values[0]).multiply(Scales.getThousand())
                                .add(new BigDecimal(values[1]).multiply(Scales.getHundred())).intValue();
                        // The unit table picks the metric or the imperial slot. An unmatched unit
                        // writes nothing.
                        switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                            case 1:
                                fragment.settings.setPrimaryValue(SettingKey.METRIC, distance);
                                return;
                            case 2:
                                fragment.settings.setPrimaryValue(SettingKey.IMPERIAL, distance);
                                return;
                            default:
                                return;
                        }
                    }
                    case 2: {
                        // Time uses the scaled values, combined as minutes * 60 + seconds. For
                        // example, {2, 30} stores 150.
                        int[] values = fragment.firstRangePreference.getScaledValues();
                        fragment.settings.setInterval(values[0] * 60 + values[1]);
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
        } else {
            switch (IntervalSwitchMaps.PROGRAM_MODE[fragment.settings.unit - 1]) {
                case 1: {
                    // Rest counterpart, writing the secondary slot or settings.channel.
                    int[] values = fragment.secondRangePreference.getValues();
                    int distance = new BigDecimal(values[0]).multiply(Scales.getThousand())
                            .add(new BigDecimal(values[1]).multiply(Scales.getHundred())).intValue();
                    switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                        case 1:
                            fragment.settings.setSecondaryValue(SettingKey.METRIC, distance);
                            return;
                        case 2:
                            fragment.settings.setSecondaryValue(SettingKey.IMPERIAL, distance);
                            return;
                        default:
                            return;
                    }
                }
                case 2: {
                    int[] values = fragment.secondRangePreference.getScaledValues();
                    fragment.settings.setChannel(values[0] * 60 + values[1]);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 各プリファレンスの入力値を機器設定に反映します。
     */
    static void applyPreferenceValue(IntervalSettingFragment fragment, CustomPreference pref) {
        // Writes one dependent control back into settings, keyed by the preference and gated by
        // the relevant target's table case. Cases that do not match write nothing.
        switch (pref.keyResId) {
            case R.string.key_dev_interval_detail_menu_rest_hrzone:
                // The list is stored only for a walking rest target. Its summary then shows the
                // chosen entry.
                switch (IntervalSwitchMaps.STATE[fragment.settings.secondState - 1]) {
                    case 1:
                        // fromStringResId turns the chosen entry back into a device value from 0
                        // to 4, or -1 for an id it does not know.
                        fragment.settings.setFlags(fromStringResId((Integer) pref.getValue()));
                        pref.setSummary((Integer) pref.getValue());
                        break;
                    default:
                        break;
                }
                return;
            case R.string.key_dev_interval_detail_menu_rest_pace:
                switch (IntervalSwitchMaps.STATE[fragment.settings.secondState - 1]) {
                    case 1:
                        return;
                    case 2: {
                        // Pace is stored as total seconds: {5, 30} stores 330 in the quaternary
                        // slot of the current unit. refreshSecondSelection splits it back by
                        // sixty.
                        int[] values = ((CustomNumberRangePickerDialogPreference) pref).getScaledValues();
                        int seconds = values[0] * 60 + values[1];
                        switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                            case 1:
                                fragment.settings.setQuaternaryValue(SettingKey.METRIC, seconds);
                                return;
                            case 2:
                                fragment.settings.setQuaternaryValue(SettingKey.IMPERIAL, seconds);
                                return;
                            default:
                                return;
                        }
                    }
                    default:
                        break;
                }
                return;
            case R.string.key_dev_interval_detail_menu_rest_pace_range:
                switch (IntervalSwitchMaps.STATE[fragment.settings.secondState - 1]) {
                    case 1:
                        return;
                    case 2: {
                        // Unlike pace, the range is read with getValues. For example, {1, 35}
                        // stores 95 in extraB.
                        int[] values = ((CustomNumberRangePickerDialogPreference) pref).getValues();
                        fragment.settings.extraB = values[0] * 60 + values[1];
                        return;
                    }
                    default:
                        return;
                }
            case R.string.key_dev_interval_detail_menu_rest_pace_setting:
                switch (IntervalSwitchMaps.STATE[fragment.settings.secondState - 1]) {
                    case 1:
                        return;
                    case 2:
                        // Ticking the box with no duration stored sets 60 seconds, which
                        // refreshDurationTwo shows as 1 and 00; an existing duration is kept.
                        // Unticking stores 0, which shows the picker disabled.
                        if ((Boolean) ((CustomCheckBoxPreference) pref).getValue()) {
                            if (fragment.settings.extraB == 0) {
                                fragment.settings.extraB = 60;
                            }
                        } else {
                            fragment.settings.extraB = 0;
                        }
                        // Redraws the pace-range picker so its enabled state and summary match
                        // extraB.
                        fragment.refreshDurationTwo();
                        break;
                    default:
                        break;
                }
                return;
            // Sprint counterparts of the rest cases above, using settings.level, the tertiary slot
            // and extraA, and gated by settings.firstState.
            case R.string.key_dev_interval_detail_menu_sprint_hrzone:
                switch (IntervalSwitchMaps.STATE[fragment.settings.firstState - 1]) {
                    case 1:
                        fragment.settings.setLevel(fromStringResId((Integer) pref.getValue()));
                        pref.setSummary((Integer) pref.getValue());
                        break;
                    default:
                        break;
                }
                return;
            case R.string.key_dev_interval_detail_menu_sprint_pace:
                switch (IntervalSwitchMaps.STATE[fragment.settings.firstState - 1]) {
                    case 1:
                        return;
                    case 2: {
                        int[] values = ((CustomNumberRangePickerDialogPreference) pref).getScaledValues();
                        int seconds = values[0] * 60 + values[1];
                        switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                            case 1:
                                fragment.settings.setTertiaryValue(SettingKey.METRIC, seconds);
                                return;
                            case 2:
                                fragment.settings.setTertiaryValue(SettingKey.IMPERIAL, seconds);
                                return;
                            default:
                                return;
                        }
                    }
                    default:
                        break;
                }
                return;
            case R.string.key_dev_interval_detail_menu_sprint_pace_range:
                switch (IntervalSwitchMaps.STATE[fragment.settings.firstState - 1]) {
                    case 1:
                        return;
                    case 2: {
                        int[] values = ((CustomNumberRangePickerDialogPreference) pref).getValues();
                        fragment.settings.extraA = values[0] * 60 + values[1];
                        break;
                    }
                    default:
                        break;
                }
                return;
            case R.string.key_dev_interval_detail_menu_sprint_pace_setting:
                switch (IntervalSwitchMaps.STATE[fragment.settings.firstState - 1]) {
                    case 1:
                        return;
                    case 2:
                        if ((Boolean) ((CustomCheckBoxPreference) pref).getValue()) {
                            // Same rule as the rest checkbox: 60 seconds when ticked with nothing
                            // stored, 0 when unticked, followed by a redraw.
                            if (fragment.settings.extraA == 0) {
                                fragment.settings.extraA = 60;
                            }
                            fragment.refreshDurationPreference();
                            return;
                        }
                        fragment.settings.extraA = 0;
                        fragment.refreshDurationPreference();
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * インターバルの距離または時間の入力値を検証し、範囲外ならエラーダイアログを表示します。
     *
     * @return 入力値が有効なら true
     */
    static boolean validateIntervalRange(IntervalSettingFragment fragment, int keyResId, int start, int end) {
        // Checks a value-picker result against the type currently in force. typeResId stays -1 for
        // other keys, which pass.
        int typeResId = -1;
        if (keyResId != R.string.key_dev_interval_detail_menu_rest_value) {
            if (keyResId == R.string.key_dev_interval_detail_menu_sprint_value) {
                int repeatMode = fragment.settings.mode;
                switch (IntervalSwitchMaps.REPEAT_MODE[repeatMode - 1]) {
                    case 1:
                        typeResId = R.string.interval_type_distance_option;
                        break;
                    case 2:
                        typeResId = R.string.interval_type_time_option;
                        break;
                    default:
                        break;
                }
            }
        } else {
            int programMode = fragment.settings.unit;
            switch (IntervalSwitchMaps.PROGRAM_MODE[programMode - 1]) {
                case 1:
                    typeResId = R.string.interval_type_distance_option;
                    break;
                case 2:
                    typeResId = R.string.interval_type_time_option;
                    break;
                default:
                    break;
            }
        }
        // Distance and time have separate limits. An unmatched type or unit passes.
        switch (typeResId) {
            case R.string.interval_type_distance_option:
                switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                    case 1:
                        // A distance of 0.0 is rejected, and so is 10 with any tenths. The
                        // accepted span is therefore 0.1 to 10.0; for example, 10 and 0 passes.
                        if (start == 0 && end == 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_distance_metric);
                            return false;
                        }
                        if (start == 10 && end > 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_distance_metric);
                            return false;
                        }
                        return true;
                    case 2:
                        if (start == 0 && end == 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_distance_yard);
                            return false;
                        }
                        if (start == 10 && end > 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_distance_yard);
                            return false;
                        }
                        return true;
                    default:
                        return true;
                }
            case R.string.interval_type_time_option:
                // A start of 60 with an end above 0 is rejected, as is a start of 0 with an end of
                // 0 or below. A start of 60 with an end of 0 passes.
                if (start == 60 && end > 0) {
                    DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                            R.string.interval_error_time);
                    return false;
                }
                if (start == 0 && end <= 0) {
                    DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                            R.string.interval_error_time);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * インターバルの時間の入力値を検証し、範囲外ならエラーダイアログを表示します。
     *
     * @return 入力値が有効なら true
     */
    static boolean validateDurationRange(IntervalSettingFragment fragment, int keyResId, int start, int end) {
        // Only a running target is checked. The key picks firstState or secondState through
        // toUnitStringId, and any other key or target passes.
        switch (keyResId != R.string.key_dev_interval_detail_menu_rest_value
                ? keyResId != R.string.key_dev_interval_detail_menu_sprint_value ? -1 : toUnitStringId(fragment.settings.firstState)
                : toUnitStringId(fragment.settings.secondState)) {
            case R.string.state_running:
                switch (IntervalSwitchMaps.DISTANCE_UNIT[fragment.distanceUnit - 1]) {
                    case 1:
                        // Metric pace must lie from 1:00 to 15:00. A start of 15 with seconds, or
                        // a start of 0 or below, shows the metric error.
                        if (start == 15 && end > 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_duration_metric);
                            return false;
                        }
                        if (start <= 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_duration_metric);
                            return false;
                        }
                        return true;
                    case 2:
                        // Imperial pace must lie from 1:00 to 25:00, and failures show the yard
                        // error.
                        if (start == 25 && end > 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_duration_yard);
                            return false;
                        }
                        if (start <= 0) {
                            DialogHelper.showAlertDialog(fragment, "DEFAULT_DIALOG_TAG",
                                    R.string.interval_error_duration_yard);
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

    @Override
    public boolean prepareToLeave() {
        // Returns this entry's index and repeat count to the caller in a result intent; -1 in
        // either means the matching argument was not supplied. The method returns true in every
        // case.
        Intent intent = new Intent();
        intent.putExtra("intent_key_interval_index", index);
        intent.putExtra("intent_key_interval_repeat_time", repeatTimes);
        setResultData(intent);
        return true;
    }

}
