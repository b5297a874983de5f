/*
 * Shows one measurement configuration as a preference screen and writes the user's choices back
 * into it. onCreate fetches the shared device settings and the SettingGroup named by the fragment
 * arguments. setupContent picks the target-type options, builds the display-name arrays, walks the
 * preference tree to attach one shared change listener, and binds each preference with bindType 0
 * (defaults); onStart rebinds the collected leaf preferences with bindType 1 (refresh). A change
 * arrives in applyPreferenceChange, which stores the value in settings.head and rebinds that
 * preference. settings.head.precision decides which dependent preferences are enabled, and
 * prepareToLeave with onPositiveClick keeps the user on this screen until a target or interval set
 * exists.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.protocol.command.ColorOption;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.protocol.command.Kind;
import com.epson.gps.protocol.command.Level;
import com.epson.gps.protocol.command.Mode;
import com.epson.gps.protocol.command.PaperKind;
import com.epson.gps.protocol.command.Rate;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.FlagState;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer2;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval.MeasurementFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace.TargetPaceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint.WaypointListFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceScreen;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Several fields are package-private so the click-listener classes in this package can read them;
 * the static applyPreferenceChange reaches them through the fragment it is passed.
 */
public final class MeasurementSettingsFragment2 extends DetailPreferenceFragment {
    /**
     * A single listener instance shared by every leaf preference; addPreferences assigns it, and
     * it is the path by which changes come back into this fragment.
     */
    private final ContainerPreferenceChangeListener preferenceClickListener = new ContainerPreferenceChangeListener(this);
    /**
     * Leaf preferences gathered by addPreferences. setupContent creates this list, so onStart's
     * refresh loop relies on setupContent having run before it.
     */
    private List<CustomPreference> preferenceList;
    /**
     * The configuration being edited: head holds the chosen values, while flags, thresholds and
     * counters are SparseArrays of named entries whose keys head stores.
     */
    SettingGroup settings;
    /**
     * Device-wide settings taken from AppGlobals; they supply the waypoints and the alarm display
     * format that picks the distance key and unit label.
     */
    DeviceSettings sportsSettings;
    /**
     * Built in setupContent as two numbers, each followed by a label string. The first is
     * space-padded to width 2 and the second zero-padded to two digits, so (5, 7) renders as " 5",
     * label, "07", label.
     */
    private String timeFormat;
    /**
     * Set up in setupContent to show exactly one fraction digit with no grouping separators, so a
     * distance always appears as, say, "12.0" and never "12" or "1,200.0".
     */
    private DecimalFormat decimalFormat;
    /**
     * Record names from settings.flags in ascending key order, followed by a closing
     * STR_COMMON_04_02_01 entry. Choosing that last position sets head.format to Mode.OFF, and any
     * other position is matched back to a record key by its name.
     */
    CharSequence[] targetNames;
    /**
     * Resource ids offered by the target-type list, chosen by settings.index in setupContent. For
     * an index without a case, the field stays as it was, which is null on the first setup.
     */
    private int[] targetOptionIds;
    /**
     * Threshold names in ascending key order, with no closing entry. The target pace list shows
     * these, and a position is turned back into a threshold key by comparing names.
     */
    CharSequence[] intervalNames;
    /**
     * Counter names in ascending key order, used by the interval list and mapped back to a counter
     * key by name in applyTargetChoice.
     */
    private CharSequence[] intervalOptionNames;
    /**
     * Waypoint names followed by a closing STR_COMMON_04_02_01 entry; the last position means no
     * waypoint (Level.OFF).
     */
    CharSequence[] paceNames;
    /**
     * The waypoint key at each position of paceNames, filled in step with it, so position i of the
     * list maps to paceKeys.get(i). The closing entry has no key.
     */
    ArrayList<Integer> paceKeys = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs the base setup before reading any arguments or state.
        super.onCreate(savedInstanceState);

        // Both of these must be set before setupContent, since every bind method dereferences
        // settings and several read sportsSettings.
        sportsSettings = AppGlobals.gpsState;
        // The group is found from the fragment arguments, which DetailArgsBuilder fills in when
        // this screen is opened.
        settings = DetailArgsReader.findMeasurementConfig(getArguments());
        setPreferencesFromResource(R.xml.sf850_measurement_menu);
    }

    @Override
    public final void setupContent(final Bundle savedInstanceState) {
        // Recreated on every setup so that a repeated setup does not collect the same leaves
        // twice.
        preferenceList = new ArrayList<>();
        decimalFormat = new DecimalFormat();
        // Minimum and maximum fraction digits are both 1, so the format always prints exactly one
        // decimal place.
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        // With grouping off, large values print without thousands separators.
        decimalFormat.setGroupingUsed(false);
        String min = getString(R.string.STR_COMMON_04_03_04);
        String sec = getString(R.string.STR_COMMON_04_03_01);
        // Worked example: with arguments (1, 5), "%1$2d" gives " 1" and "%2$02d" gives "05", each
        // followed by its label.
        timeFormat = "%1$2d" + min + "%2$02d" + sec;

        // Index 0 offers six target types, including STR_GPS_SET_01_12_01 (mapped to Rate.TARGET)
        // and STR_GPS_SET_01_16_01 (mapped to Rate.INTERVAL). Indexes 1, 2 and 4 offer only four
        // types without those two, matching removeHiddenPreferences, which deletes the target pace
        // and interval preferences for the same indexes.
        switch (settings.index) {
            case 0:
                targetOptionIds = new int[] {
                        R.string.STR_GPS_SET_01_10_01,
                        R.string.STR_GPS_SET_01_12_01,
                        R.string.STR_GPS_SET_01_13_01,
                        R.string.STR_GPS_SET_01_14_01,
                        R.string.STR_GPS_SET_01_16_01,
                        R.string.STR_COMMON_04_02_01,
                };
                break;
            case 1:
            case 2:
                targetOptionIds = new int[] {
                        R.string.STR_GPS_SET_01_10_01,
                        R.string.STR_GPS_SET_01_13_01,
                        R.string.STR_GPS_SET_01_14_01,
                        R.string.STR_COMMON_04_02_01,
                };
                break;
            case 4:
                targetOptionIds = new int[] {
                        R.string.STR_GPS_SET_01_10_01,
                        R.string.STR_GPS_SET_01_13_01,
                        R.string.STR_GPS_SET_01_14_01,
                        R.string.STR_COMMON_04_02_01,
                };
                break;
        }

        // The name arrays must exist before the bind calls below, because bindTargetChoice,
        // bindIntervalList, bindIntervalValue and bindPaceList read them.
        loadEntryNames();

        // Runs before any binding, so the values bound below are the ones this call leaves in
        // head.
        SettingsNormalizer2.clampFieldValue(settings.head, sportsSettings.alarms.displayFormat);

        // The index moves on only when the preference at that slot is unchanged. Binding a
        // category can remove it (refreshDurationPreference, refreshPreferences), and then the
        // next preference slides into the same slot. For example, if slot 3 is removed, the old
        // slot 4 becomes slot 3 and is handled on the next pass instead of being skipped.
        for (int index = 0; index < preferenceManager.preferenceScreen.getPreferenceCount(); ) {
            CustomPreference preference = preferenceManager.preferenceScreen.getPreference(index);

            // add custom listeners to preferences
            addPreferences(preferenceManager.preferenceScreen.getPreference(index));

            // check to see if we removed the preference we just bound
            if (preference == preferenceManager.preferenceScreen.getPreference(index)) {
                // Advancing only here keeps the loop correct when the screen shrinks while it is
                // walked.
                index++;
            }
        }

        // set a descriptive title on the action bar
        getActivity().setTitle(getTitle());
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Refreshes only the collected leaves with bindType 1. Categories are not in the list, so
        // their removal logic runs only from addPreferences during setup.
        for (CustomPreference preference : preferenceList) {
            bindPreference(1, preference);
        }
    }

    @Override
    public final boolean isDismissBlocked() {
        // When the base class blocks the dismissal, nothing is popped and true is passed on.
        if (super.isDismissBlocked()) {
            return true;
        }

        // Otherwise this screen pops itself with a result before reporting that dismissal is not
        // blocked, so the caller receives the result whenever the dismissal goes ahead.
        popWithResult();

        return false;
    }

    /**
     * Returning false keeps this screen up while a confirm dialog asks the user to act; the
     * dialog's tag brings the answer back to onPositiveClick.
     */
    @Override
    public final boolean prepareToLeave() {
        // rateCases is indexed with rate - 1, so head.precision must be at least 1 and within the
        // table. Case 1 is the rate stored as Rate.TARGET and case 2 the one stored as
        // Rate.INTERVAL; leaving is refused while the chosen entry is missing or its set is
        // incomplete.
        switch (MeasurementSwitchMaps.rateCases[settings.head.precision - 1]) {
            case 1:
                // SparseArray.get returns null when the stored key is absent, so a deleted or
                // never-set threshold key blocks leaving just as an empty set does.
                if (settings.thresholds.get(settings.head.count) == null
                        || !settings.thresholds.hasValues()) {
                    // This tag string must match the case label in onPositiveClick exactly, or the
                    // answer falls through to the base class.
                    DialogHelper.showConfirmDialog(this, "TARGET_DATA_CHECK", R.string.MSG_NML_NOTIFY_SETTING_10);
                    return false;
                }

                break;

            case 2:
                // Same check for intervals, using head.headerLength as the counter key.
                if (settings.counters.get(settings.head.headerLength) == null
                        || !settings.counters.hasValues()) {
                    // This tag is matched in onPositiveClick to decide between creating intervals
                    // and reopening the interval list.
                    DialogHelper.showConfirmDialog(this, "INTERVAL_DATA_CHECK", R.string.MSG_NML_NOTIFY_SETTING_11);
                    return false;
                }

                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        // Only the two confirm tags set by prepareToLeave are handled here; every other tag goes
        // to the base class at the end.
        switch (dialog.getTag()) {
            case "TARGET_DATA_CHECK":
                // With no thresholds at all, the user is sent to create them. Otherwise some exist
                // and only the selection is missing, so the target pace list dialog is opened
                // again.
                if (!settings.thresholds.hasValues()) {
                    // The confirm dialog's view is torn down before the next fragment is pushed.
                    dialog.onDestroyView();

                    TargetPaceFragment target = new TargetPaceFragment();
                    // The pushed fragment receives the same settings.index, so it edits the set
                    // for this measurement type.
                    target.setArguments(new DetailArgsBuilder()
                            .setMeasurementType(settings.index)
                            .args);
                    // Once it finishes, onFragmentResult reloads the name arrays so new entries
                    // appear in the lists.
                    pushFragmentForResult(target, R.id.pace_fragment_container);
                } else {
                    CustomPreferenceScreen preferences =
                            (CustomPreferenceScreen) findPreferenceByResId(R.string.key_dev_measure);
                    CustomListDialogPreference targetPreference =
                            (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_measure_target_pace_setting);
                    // Called on the preference's activity helper before performClick opens the
                    // list dialog under the key_dev_measure screen.
                    targetPreference.manager.activityHelper.block();
                    targetPreference.performClick(preferences);
                }

                return;

            case "INTERVAL_DATA_CHECK":
                // Same split as for targets: create counters when none exist, otherwise reopen the
                // interval selection list.
                if (!settings.counters.hasValues()) {
                    dialog.onDestroyView();

                    MeasurementFragment measurement = new MeasurementFragment();
                    measurement.setArguments(new DetailArgsBuilder()
                            .setMeasurementType(settings.index)
                            .args);
                    // Uses the same container as the target pace screen; the result again goes to
                    // onFragmentResult.
                    pushFragmentForResult(measurement, R.id.pace_fragment_container);
                } else {
                    CustomPreferenceScreen preferences =
                            (CustomPreferenceScreen) findPreferenceByResId(R.string.key_dev_measure);
                    CustomListDialogPreference intervalPreference =
                            (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_measure_interval_setting);
                    intervalPreference.manager.activityHelper.block();
                    intervalPreference.performClick(preferences);
                }

                return;
        }

        // Tags not handled above, such as DEFAULT_DIALOG_TAG from the alerts, get the base
        // behaviour.
        super.onPositiveClick(dialog);
    }

    private void loadEntryNames() {
        ArrayList<CharSequence> targetList = new ArrayList<>();
        // Rebuilds all four name arrays from the current settings, so the method may run again
        // after a child screen changes them.
        SparseArray<Record> flags = settings.flags;

        // Iterates by position; SparseArray keeps keys in ascending order. Null values are
        // skipped, so positions in targetNames need not equal keys, which is why selections are
        // mapped back by name.
        for (int i = 0; i < flags.size(); i++) {
            Record state = flags.get(flags.keyAt(i));

            if (state != null) {
                targetList.add(state.name);
            }
        }

        // The closing entry is always last, so targetNames.length - 1 is the position that means
        // "no record" in bindTargetChoice and applyPreferenceChange.
        targetList.add(new ResourceText(R.string.STR_COMMON_04_02_01));
        targetNames = ArrayUtils.toCharSequenceArray(targetList);

        // prepare threshold names
        ArrayList<CharSequence> alertList = new ArrayList<>();
        SparseArray<DeviceProfile> alerts = settings.thresholds;

        for (int i = 0; i < alerts.size(); i++) {
            DeviceProfile device = alerts.get(alerts.keyAt(i));

            if (device != null) {
                alertList.add(device.name);
            }
        }

        // No closing entry is added, so an empty threshold set gives an empty array and not null.
        intervalNames = ArrayUtils.toCharSequenceArray(alertList);

        // prepare interval names
        ArrayList<CharSequence> intervalList = new ArrayList<>();
        SparseArray<ConfigProfile> intervals = settings.counters;

        for (int i = 0; i < intervals.size(); i++) {
            ConfigProfile item = intervals.get(intervals.keyAt(i));

            if (item != null) {
                intervalList.add(item.name);
            }
        }

        // Like intervalNames, this array has no closing entry; applyTargetChoice indexes it
        // directly with the chosen position.
        intervalOptionNames = ArrayUtils.toCharSequenceArray(intervalList);

        // prepare pace names
        ArrayList<CharSequence> paceList = new ArrayList<>();
        // Cleared before refilling so paceKeys stays the same length as the waypoint part of
        // paceList when the names are rebuilt after a child screen returns.
        paceKeys.clear();
        SparseArray<Waypoint> paces = sportsSettings.waypoints;

        for (int i = 0; i < paces.size(); i++) {
            int key = paces.keyAt(i);
            Waypoint pace = paces.get(key);

            if (pace != null) {
                // A name and its key are added together, keeping paceNames[i] and paceKeys.get(i)
                // for the same waypoint.
                paceList.add(WaypointListFragment.formatWaypointName(pace));
                paceKeys.add(key);
            }
        }

        // The closing entry has no paceKeys element, so applyPreferenceChange must check for the
        // last position before calling paceKeys.get.
        paceList.add(new ResourceText(R.string.STR_COMMON_04_02_01));
        paceNames = ArrayUtils.toCharSequenceArray(paceList);
    }

    private void addPreferences(final CustomPreference preference) {
        // add change listeners to preferences
        if (preference instanceof CustomPreferenceCategory) {
            CustomPreferenceCategory category = (CustomPreferenceCategory) preference;

            for (int i = 0; i < category.getPreferenceCount(); i++) {
                addPreferences(category.getPreference(i));
            }
        } else {
            // implement custom change listeners
            preference.changeListener = preferenceClickListener;

            // add leaf preferences to list for later binding
            preferenceList.add(preference);
        }

        // bind default values from settings to preferences
        bindPreference(0, preference);
    }

    /**
     * Maps the chosen interval position back to a counter key by name. The first counter in
     * ascending key order whose name equals the chosen text is stored in head.headerLength. If
     * none matches, head is left unchanged.
     */
    private void applyTargetChoice(final CustomPreference preference) {
        final CustomListDialogPreference list = (CustomListDialogPreference) preference;
        // The list value is a position in intervalOptionNames, not a key, because
        // bindIntervalValue sets it from indexOfText.
        int target = (Integer) list.getValue();

        // A null array means the names were never built; the method then returns without touching
        // head.
        if (intervalOptionNames != null) {
            String name = intervalOptionNames[target].toString();
            SparseArray<ConfigProfile> intervals = settings.counters;

            for (int i = 0; i < intervals.size(); i++) {
                int key = intervals.keyAt(i);
                ConfigProfile interval = intervals.get(key);

                if (interval != null && name.equals(interval.name)) {
                    settings.head.setHeaderLength(key);
                    return;
                }
            }
        }
    }

    /**
     * The checkbox's default value holds its new state. Turning it on sets DuplexMode.ON. Turning
     * it off sets OFF and removes every use of LEVEL that depends on it, both as the target type
     * and inside interval steps.
     */
    final void onDataToggle(final CustomPreference preference) {
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
            settings.head.mode = DuplexMode.ON;
        } else {
            settings.head.mode = DuplexMode.OFF;

            // Rate.LEVEL cannot remain chosen while the checkbox is off, so the target type falls
            // back to NONE and the list is refreshed to match.
            if (settings.head.precision == Rate.LEVEL) {
                settings.head.precision = Rate.NONE;

                // bindType 1 refreshes both the summary and the selected value, not only the
                // default.
                bindTargetType(1, findPreferenceByResId(R.string.key_dev_measure_target));

                CustomPreference recordingPreference = findPreferenceByResId(R.string.key_dev_measure_hrzone_list);
                // The two level preferences are dimmed and disabled here directly, since
                // bindPreference is not rerun for them.
                recordingPreference.setTextColorMode(1);
                recordingPreference.setEnabledState(false);

                CustomPreference alarmPreference = findPreferenceByResId(R.string.key_dev_measure_hrzone_setting);
                alarmPreference.setTextColorMode(1);
                alarmPreference.setEnabledState(false);
            }

            // Every step of every counter profile is scanned, and a LEVEL first or second state is
            // reset to DEFAULT; other states are left as they are.
            if (settings.counters.hasValues()) {
                for (ConfigProfile profile : settings.counters.nonNullValues()) {
                    for (GpsConfig config : profile.settings) {
                        if (config.firstState == FlagState.LEVEL) {
                            config.firstState = FlagState.DEFAULT;
                        }

                        if (config.secondState == FlagState.LEVEL) {
                            config.secondState = FlagState.DEFAULT;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onPreferenceCheckedChanged(final CustomPreference preference,
                                                    final boolean checked) {
        // The first switch vetoes opening a selection list whose source set is empty and shows an
        // alert naming the missing data instead.
        boolean isOk = true;

        switch (preference.keyResId) {
            case R.string.key_dev_measure_target_pace_setting:
                // Thresholds are checked for the target pace list, counters for the interval list,
                // the device waypoints for the waypoint list and the records for the record list.
                if (!settings.thresholds.hasValues()) {
                    isOk = false;
                    DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.MSG_NML_NOTIFY_SETTING_04);
                }
                break;

            case R.string.key_dev_measure_interval_setting:
                if (!settings.counters.hasValues()) {
                    isOk = false;
                    DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.MSG_NML_NOTIFY_SETTING_08);
                }
                break;

            case R.string.key_dev_measure_waypoint_setting:
                if (!sportsSettings.waypoints.hasValues()) {
                    isOk = false;
                    DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.MSG_NML_NOTIFY_SETTING_06);
                }
                break;

            case R.string.key_dev_measure_atlap_setting:
                if (!settings.flags.hasValues()) {
                    isOk = false;
                    DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.MSG_NML_NOTIFY_SETTING_05);
                }
                break;
        }

        // After a veto, the alert has already been shown.
        if (!isOk) {
            // swallow the event
            return true;
        }

        // When the data exists, the target pace and interval lists return false directly without
        // calling the base class; every other key, including the waypoint and record lists, goes
        // through super.
        switch (preference.keyResId) {
            case R.string.key_dev_measure_interval_setting:
                return false;

            case R.string.key_dev_measure_target_pace_setting:
                return false;

            default:
                return super.onPreferenceCheckedChanged(preference, checked);
        }
    }

    @Override
    public final void onFragmentResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the name arrays are rebuilt here; the list preferences pick them up the next time
        // their bind method runs.
        loadEntryNames();
    }

    /**
     * Binds the settings to a preference; bindType 0 sets the default values,
     * 1 refreshes the shown values.
     */
    private void bindPreference(final int bindType, final CustomPreference preference) {
        // Read once per call and compared below: each dependent group is enabled only when the
        // target type matches it (LEVEL, TARGET, INTERVAL, TIME or DISTANCE); otherwise it is
        // dimmed (text mode 1) and disabled.
        int rate = settings.head.precision;

        switch (preference.keyResId) {
            case R.string.key_dev_measure_atlap_list:
                preference.setTextColorMode(0);
                // Link preferences get a new click listener on every bind, for bindType 0 and 1
                // alike.
                preference.clickListener = new OpenMeasurementSettingsClickListener(this);
                break;

            case R.string.key_dev_measure_target:
                bindTargetType(bindType, preference);
                break;

            case R.string.key_dev_measure_hrzone_setting:
                // The level list is bound first and then enabled or disabled, so its summary stays
                // current even when it is disabled.
                bindUnitList(bindType, preference);

                if (rate != Rate.LEVEL) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    preference.setTextColorMode(0);
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_measure_target_pace_setting:
                // The target pace list is bound from the threshold names before its enabled state
                // is set.
                bindIntervalList(bindType, preference);

                if (rate != Rate.TARGET) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    // While TARGET is chosen, the list stays clickable but is dimmed if head.count
                    // names no existing threshold, the same condition prepareToLeave checks before
                    // it lets the user leave.
                    if (settings.thresholds.get(settings.head.count) == null) {
                        preference.setTextColorMode(1);
                    } else {
                        preference.setTextColorMode(0);
                    }
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_measure_hrzone_list:
                preference.setTextColorMode(0);
                // This link, like the level list, is enabled only under Rate.LEVEL.
                preference.clickListener = new OpenMeasurementRangeClickListener(this);

                if (rate != Rate.LEVEL) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    preference.setTextColorMode(0);
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_measure_interval_list:
                preference.setTextColorMode(0);
                preference.clickListener = new OpenIntervalClickListener(this);

                // The interval link follows Rate.INTERVAL, like the interval list below.
                if (rate != Rate.INTERVAL) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    preference.setTextColorMode(0);
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_measure_screen_setting:
                preference.setTextColorMode(0);
                preference.clickListener = new OpenMenuListClickListener(this);
                break;

            case R.string.key_dev_measure_target_pace_list:
                preference.setTextColorMode(0);
                preference.clickListener = new OpenTargetPaceClickListener(this);

                if (rate != Rate.TARGET) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    preference.setTextColorMode(0);
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_measure_interval_setting:
                bindIntervalValue(bindType, preference);

                if (rate != Rate.INTERVAL) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    // Same dimming rule as the target pace list, using head.headerLength and the
                    // counters.
                    if (settings.counters.get(settings.head.headerLength) == null) {
                        preference.setTextColorMode(1);
                    } else {
                        preference.setTextColorMode(0);
                    }
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_measure_target_category:
                // Category-level key: removes the target pace and interval preferences for some
                // indexes.
                removeHiddenPreferences(preference);
                break;

            case R.string.key_dev_system_alarm_device:
                bindMetricList(bindType, preference);
                break;

            case R.string.key_dev_system_alarm_time:
                // The count preference depends on the metric kind as well as its own value, so
                // bindCountValue checks both.
                bindCountValue(bindType, preference);
                break;

            case R.string.key_dev_measure_tap_setting:
                bindToggle(bindType, preference);
                break;

            case R.string.key_dev_measure_autopause:
                bindCheckbox(bindType, preference);
                break;

            case R.string.key_dev_measure_hr_setting:
                bindToggleState(bindType, preference);
                break;

            case R.string.key_dev_time:
                // The time picker is bound with its stored value even when it is disabled.
                bindTimeRange(bindType, preference);

                if (rate != Rate.TIME) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    preference.setTextColorMode(0);
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_distance:
                bindDistanceRange(bindType, preference);

                if (rate != Rate.DISTANCE) {
                    preference.setTextColorMode(1);
                    preference.setEnabledState(false);
                } else {
                    preference.setTextColorMode(0);
                    preference.setEnabledState(true);
                }
                break;

            case R.string.key_dev_measure_autopause_category:
                // Category-level key: the whole section is removed for indexes 1 and 4.
                refreshDurationPreference(preference);
                break;

            case R.string.key_dev_measure_waypoint_list:
                preference.setTextColorMode(0);
                preference.clickListener = new FragmentClickListener(this);
                break;

            case R.string.key_dev_measure_atlap_setting:
                bindTargetChoice(bindType, preference);
                break;

            case R.string.key_dev_measure_waypoint_category:
                // Category-level key: the waypoint section is removed for index 4.
                refreshPreferences(preference);
                break;

            case R.string.key_dev_measure_waypoint_setting:
                bindPaceList(bindType, preference);
                break;
        }
    }

    @Override
    public final CharSequence getTitle() {
        // An index without a case returns null, and setupContent passes that result straight to
        // setTitle.
        switch (settings.index) {
            case 0:
                return new ResourceText(R.string.STR_SETTING_02_03_01);
            case 1:
                return new ResourceText(R.string.STR_SETTING_02_04_01);
            case 2:
                return new ResourceText(R.string.STR_SETTING_02_05_01);
            case 4:
                return new ResourceText(R.string.STR_SETTING_02_06_01);
            default:
                return null;
        }
    }

    /**
     * Binds the record list from head.format and head.interval. With no records, head.format is
     * forced to Mode.OFF. With records, a Mode.RECORD selection shows that record's name; anything
     * else selects the closing entry.
     */
    final void bindTargetChoice(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        final CustomListDialogPreference list = (CustomListDialogPreference) preference;

        // On refresh of an empty set, no summary is set here, so the one set during the first bind
        // remains.
        if (!settings.flags.hasValues()) {
            if (bindType == 0) {
                // show a value
                preference.setSummary(R.string.STR_COMMON_04_02_01);
            }

            // This writes to the settings during binding, so merely opening the screen with no
            // records switches the record choice off.
            settings.head.format = Mode.OFF;

            list.setEntries(targetNames);

            if (bindType == 0) {
                // Example: with two records, targetNames has three entries and position 2 is the
                // closing entry.
                list.defaultValue = targetNames.length - 1;
            } else {
                list.setValue(targetNames.length - 1);
            }
        } else {
            int target = settings.head.format;

            list.setEntries(targetNames);

            if (target == Mode.RECORD) {
                // head.interval holds a flags key, set by applyPreferenceChange from a name match.
                Record record = settings.flags.get(settings.head.interval);
                preference.setSummaryText(record.name);
                // The position is found by name, so when several records share a name, the first
                // position with that text is selected.
                int targetIndex = ArrayUtils.indexOfText(targetNames, record.name);

                if (bindType == 0) {
                    preference.defaultValue = targetIndex;
                } else {
                    list.setValue(targetIndex);
                }
            } else {
                // show a value
                list.setSummary(R.string.STR_COMMON_04_02_01);

                if (bindType == 0) {
                    list.defaultValue = targetNames.length - 1;
                } else {
                    list.setValue(targetNames.length - 1);
                }
            }
        }
    }

    private void refreshDurationPreference(final CustomPreference preference) {
        // For these two indexes the autopause category is removed from the screen.
        if ((settings.index == 1) ||
                (settings.index == 4)) {
            removePreferenceByResId(preference.keyResId);
        }
    }

    /**
     * Binds the autopause checkbox from head.encoding, and only on the first bind.
     * colorOptionCases[encoding - 1] decides: case 1 checks it, case 2 clears it, and any other
     * case leaves the default unset. A refresh changes nothing.
     */
    private void bindCheckbox(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        int toggle = settings.head.encoding;

        if (bindType != 0) {
            return;
        }

        CustomCheckBoxPreference checkBox = (CustomCheckBoxPreference) preference;

        // head.encoding must be at least 1 here, because the table is indexed with encoding - 1.
        switch (MeasurementSwitchMaps.colorOptionCases[toggle - 1]) {
            case 1:
                preference.defaultValue = Boolean.TRUE;
                // setDependencyMet is called with the same state as the default value in both
                // cases.
                checkBox.setDependencyMet(true);
                break;

            case 2:
                preference.defaultValue = Boolean.FALSE;
                checkBox.setDependencyMet(false);
                break;

            default:
                break;
        }
    }

    /**
     * For indexes 1, 2 and 4, removes the target pace list and setting and the interval list and
     * setting from the category. Each is removed only if found, so a repeated call is harmless.
     * applyPreferenceChange null-checks exactly these four lookups.
     */
    private void removeHiddenPreferences(final CustomPreference preference) {
        switch (settings.index) {
            case 1:
            case 2:
            case 4:
                CustomPreferenceCategory category = (CustomPreferenceCategory) preference;
                // Preferences are found by the key string resolved from the resource id.
                CustomPreference dResolutionPreference = category.findPreferenceByKey(
                        new ResourceText(R.string.key_dev_measure_target_pace_list).toString());
                CustomPreference eResolutionPreference = category.findPreferenceByKey(
                        new ResourceText(R.string.key_dev_measure_target_pace_setting).toString());
                CustomPreference cTimePreference = category.findPreferenceByKey(
                        new ResourceText(R.string.key_dev_measure_interval_list).toString());
                CustomPreference aTimePreference = category.findPreferenceByKey(
                        new ResourceText(R.string.key_dev_measure_interval_setting).toString());

                if (dResolutionPreference != null) {
                    category.removePreference(dResolutionPreference);
                }

                if (eResolutionPreference != null) {
                    category.removePreference(eResolutionPreference);
                }

                if (cTimePreference != null) {
                    category.removePreference(cTimePreference);
                }

                if (aTimePreference != null) {
                    category.removePreference(aTimePreference);
                }
                break;
        }
    }

    /**
     * Binds the target-type list. The stored value is a resource id, not a position.
     * rateCases[precision - 1] picks one id, and applyPreferenceChange maps each id back: 01_12_01
     * to TARGET, 01_16_01 to INTERVAL, 01_10_01 to LEVEL, 01_13_01 to TIME, 01_14_01 to DISTANCE
     * and STR_COMMON_04_02_01 to NONE.
     */
    final void bindTargetType(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        int type = settings.head.precision;
        CustomListDialogPreference targetType = (CustomListDialogPreference) preference;

        // Entries are set on every bind, so a change to targetOptionIds takes effect on the next
        // refresh.
        targetType.setEntriesResIds(targetOptionIds);

        // head.precision must be at least 1 for this lookup; a case outside 1 to 6 leaves the
        // summary and value as they were.
        switch (MeasurementSwitchMaps.rateCases[type - 1]) {
            case 1:
                if (bindType == 0) {
                    // show a value
                    targetType.setSummary(R.string.STR_GPS_SET_01_12_01);
                    targetType.defaultValue = R.string.STR_GPS_SET_01_12_01;
                } else {
                    targetType.setSummary(R.string.STR_GPS_SET_01_12_01);
                    // On refresh the summary is set again together with the value, so the two
                    // always show the same id.
                    targetType.setValue(R.string.STR_GPS_SET_01_12_01);
                }
                break;

            case 2:
                if (bindType == 0) {
                    // show a value
                    targetType.setSummary(R.string.STR_GPS_SET_01_16_01);
                    targetType.defaultValue = R.string.STR_GPS_SET_01_16_01;
                } else {
                    targetType.setSummary(R.string.STR_GPS_SET_01_16_01);
                    targetType.setValue(R.string.STR_GPS_SET_01_16_01);
                }
                break;

            case 3:
                if (bindType == 0) {
                    // show a value
                    targetType.setSummary(R.string.STR_GPS_SET_01_10_01);
                    targetType.defaultValue = R.string.STR_GPS_SET_01_10_01;
                } else {
                    targetType.setSummary(R.string.STR_GPS_SET_01_10_01);
                    targetType.setValue(R.string.STR_GPS_SET_01_10_01);
                }
                break;

            case 4:
                if (bindType == 0) {
                    // show a value
                    targetType.setSummary(R.string.STR_GPS_SET_01_13_01);
                    targetType.defaultValue = R.string.STR_GPS_SET_01_13_01;
                } else {
                    targetType.setSummary(R.string.STR_GPS_SET_01_13_01);
                    targetType.setValue(R.string.STR_GPS_SET_01_13_01);
                }
                break;

            case 5:
                if (bindType == 0) {
                    // show a value
                    targetType.setSummary(R.string.STR_GPS_SET_01_14_01);
                    targetType.defaultValue = R.string.STR_GPS_SET_01_14_01;
                } else {
                    targetType.setSummary(R.string.STR_GPS_SET_01_14_01);
                    targetType.setValue(R.string.STR_GPS_SET_01_14_01);
                }
                break;

            // This last case runs on into the default branch, which only breaks.
            case 6:
                if (bindType == 0) {
                    // show a value
                    targetType.setSummary(R.string.STR_COMMON_04_02_01);
                    targetType.defaultValue = R.string.STR_COMMON_04_02_01;
                } else {
                    targetType.setSummary(R.string.STR_COMMON_04_02_01);
                    targetType.setValue(R.string.STR_COMMON_04_02_01);
                }
            default:
                break;
        }
    }

    /**
     * The inverse of the hrzone_setting branch in applyPreferenceChange, which maps these five ids
     * back to group sizes 0 to 4.
     */
    final void bindUnitList(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        int sections = settings.head.groupSize;
        CustomListDialogPreference units = (CustomListDialogPreference) preference;

        // Level values 0 to 4 map to five option ids. Any other value is shown as level 0, but
        // head.groupSize itself is not changed. setValue runs on every bind, not only on refresh.
        switch (sections) {
            case 0:
                preference.setSummary(R.string.STR_GPS_SET_02_03_01);

                if (bindType == 0) {
                    preference.defaultValue = R.string.STR_GPS_SET_02_03_01;
                }

                units.setValue(R.string.STR_GPS_SET_02_03_01);
                break;

            case 1:
                preference.setSummary(R.string.STR_GPS_SET_02_04_01);

                if (bindType == 0) {
                    preference.defaultValue = R.string.STR_GPS_SET_02_04_01;
                }

                units.setValue(R.string.STR_GPS_SET_02_04_01);
                break;

            case 2:
                preference.setSummary(R.string.STR_GPS_SET_02_05_01);

                if (bindType == 0) {
                    preference.defaultValue = R.string.STR_GPS_SET_02_05_01;
                }

                units.setValue(R.string.STR_GPS_SET_02_05_01);
                break;

            case 3:
                preference.setSummary(R.string.STR_GPS_SET_02_06_01);

                if (bindType == 0) {
                    preference.defaultValue = R.string.STR_GPS_SET_02_06_01;
                }

                units.setValue(R.string.STR_GPS_SET_02_06_01);
                break;

            case 4:
                preference.setSummary(R.string.STR_GPS_SET_02_07_01);

                if (bindType == 0) {
                    preference.defaultValue = R.string.STR_GPS_SET_02_07_01;
                }

                units.setValue(R.string.STR_GPS_SET_02_07_01);
                break;

            default:
                preference.setSummary(R.string.STR_GPS_SET_02_03_01);

                if (bindType == 0) {
                    preference.defaultValue = R.string.STR_GPS_SET_02_03_01;
                }

                units.setValue(R.string.STR_GPS_SET_02_03_01);
                break;
        }
    }

    /**
     * Binds the target pace list from thresholds. With no threshold found, the summary is set, the
     * list is dimmed and no value is set. Otherwise the matching name's position becomes the
     * value, but the name is shown as the summary only for positions 0 to 2.
     */
    final void bindIntervalList(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        CustomListDialogPreference list = (CustomListDialogPreference) preference;
        // The entries are reset from intervalNames on every call, so a reload after
        // onFragmentResult shows up at the next bind.
        list.setEntries(intervalNames);

        DeviceProfile setting = findThreshold();

        if (setting == null) {
            preference.setSummary(R.string.STR_COMMON_04_02_01);
            preference.setTextColorMode(1);
            return;
        }

        // Positions are matched by name; for example, with thresholds at keys 2 and 5, the key-5
        // entry sits at position 1.
        int listIndex = ArrayUtils.indexOfText(intervalNames, setting.name);

        // A position outside 0 to 2 shows the STR_COMMON_04_02_01 summary, but that same position
        // is still stored as the value below.
        if (listIndex < 0 || listIndex > 2) {
            preference.setSummary(R.string.STR_COMMON_04_02_01);
        } else {
            preference.setSummaryText(setting.name);
        }

        if (bindType == 0) {
            preference.defaultValue = listIndex;
        } else {
            list.setValue(listIndex);
        }
    }

    private DeviceProfile findThreshold() {
        DeviceProfile alert = settings.thresholds.get(settings.head.count);

        // Falls back to the first present threshold among keys 0, 1 and 2 and returns null if all
        // three are absent. The fallback is not written to head.count, so bindPreference still
        // dims the list while the chosen key is missing.
        if (alert == null) {
            // fall back to the first of the first three entries
            for (int i = 0; i < 3; i++) {
                DeviceProfile entry = settings.thresholds.get(i);

                if (entry != null) {
                    alert = entry;
                    break;
                }
            }
        }

        return alert;
    }

    /**
     * head.trailerLength holds a total in minutes, split into a start value (0 to 24) and an end
     * value (0 to 59). Example: 125 becomes {2, 5} and the summary is built from (2, 5). Ranges,
     * labels, listeners and the validator are set up only on the first bind.
     */
    final void bindTimeRange(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        int timeIndex = settings.head.trailerLength;
        CustomNumberRangePickerDialogPreference slider = (CustomNumberRangePickerDialogPreference)
                preference;

        if (bindType == 0) {
            // Limits for the two pickers; the end picker steps by one.
            final int MAX_HOUR = 24;
            final int MAX_MINUTE = 59;
            slider.setStartRange(0, MAX_HOUR);
            slider.setStartFormat("%1$02d");
            slider.setStartLabel(R.string.STR_COMMON_04_03_04);
            slider.setEndRange(MAX_MINUTE);
            slider.setEndFormat("%1$02d");
            slider.setEndLabel(R.string.STR_COMMON_04_03_01);
            slider.setEndInterval(1);
            // Each picker gets its own listener object, created from this fragment or the slider,
            // and the positive button is checked by DurationRangeValidator.
            slider.startListener = new RangePickerListener(this, slider);
            slider.endListener = new DailyPickerWrapListener(slider);
            slider.positiveClickListener = new DurationRangeValidator(slider);

            // On the first bind the pair is only stored as the default; on refresh it is pushed
            // into the pickers.
            slider.defaultValue = toHourMinute(timeIndex);
        } else {
            slider.setValues(toHourMinute(timeIndex));
        }

        // Uses the same split as toHourMinute, so the summary matches the picker values.
        String format = String.format(timeFormat, timeIndex / 60, timeIndex % 60);
        slider.setSummaryText(format);
    }

    /**
     * Splits a minute total into {whole hours, remaining minutes}; for example, 90 becomes {1,
     * 30}. Dividing by 1 leaves the remainder unchanged.
     */
    private static int[] toHourMinute(int minutes) {
        return new int[] {minutes / 60, minutes % 60 / 1};
    }

    /**
     * Binds the distance picker from the head value chosen by the alarm display format. The whole
     * part of the scaled value becomes the start picker value and the first decimal digit the end
     * picker value. Picker setup runs only on the first bind.
     */
    final void bindDistanceRange(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        CustomNumberRangePickerDialogPreference slider = (CustomNumberRangePickerDialogPreference)
                preference;

        if (bindType == 0) {
            // The start picker covers 0 to 100 and the end picker 0 to 9, one digit.
            final int MAX_DISTANCE = 100;
            final int MAX_SUB_DISTANCE = 9;
            slider.setStartRange(0, MAX_DISTANCE);
            slider.setStartFormat(null);
            slider.setStartLabel(R.string.STR_COMMON_04_03_03);
            slider.setEndRange(MAX_SUB_DISTANCE);
            slider.setEndFormat(null);
            slider.setEndInterval(1);
            // Listener and validator objects are created only on the first bind, so later
            // refreshes keep them.
            slider.startListener = new MinutePickerWrapListener(slider);
            slider.endListener = new HourPickerWrapListener(slider);
            slider.positiveClickListener = new DistanceRangeValidator(slider);
        }

        // unitModeCases is indexed with alarms.displayFormat - 1. Case 1 reads the distance key and case 2
        // the time key, each with its own unit label; any other mode leaves the slider values and
        // summary as they were.
        switch (MeasurementSwitchMaps.unitModeCases[sportsSettings.alarms.displayFormat - 1]) {
            case 1: {
                // Divided by Scales.getThousand() with one decimal place, rounded down (ROUND_DOWN
                // truncates toward zero), so any digits past the first decimal are dropped.
                int distance = settings.head.getValue(SettingKey.METRIC);

                slider.setEndLabel(R.string.STR_COMMON_04_04_01);
                BigDecimal miles = new BigDecimal(distance).divide(Scales.getThousand(), 1,
                        BigDecimal.ROUND_DOWN);
                int mile = miles.intValue();
                // Shifting one decimal place to the right and taking the remainder by
                // Scales.getTen() isolates the first fraction digit for the end picker.
                int subMile = miles.scaleByPowerOfTen(1).remainder(Scales.getTen()).intValue();

                if (bindType == 0) {
                    slider.defaultValue = new int[] {mile, subMile};
                } else {
                    slider.setValues(new int[] {mile, subMile});
                }

                // The summary uses decimalFormat, so it always shows exactly one decimal place
                // followed by the unit label.
                slider.setSummaryText(decimalFormat.format(miles) + getString(R.string.STR_COMMON_04_04_01));
                break;
            }

            case 2: {
                // This branch reads the IMPERIAL key and uses the STR_COMMON_04_04_02 unit label;
                // the arithmetic is the same as in case 1.
                int distance = settings.head.getValue(SettingKey.IMPERIAL);

                slider.setEndLabel(R.string.STR_COMMON_04_04_02);
                BigDecimal miles = new BigDecimal(distance).divide(Scales.getThousand(), 1,
                        BigDecimal.ROUND_DOWN);
                int mile = miles.intValue();
                int subMile = miles.scaleByPowerOfTen(1).remainder(Scales.getTen()).intValue();

                if (bindType == 0) {
                    slider.defaultValue = new int[] {mile, subMile};
                } else {
                    slider.setValues(new int[] {mile, subMile});
                }

                slider.setSummaryText(decimalFormat.format(miles) + getString(R.string.STR_COMMON_04_04_02));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Binds the interval list from the counters in the same way bindIntervalList binds thresholds:
     * fall back to one of keys 0 to 2, dim and return when none is found, and show the name only
     * for positions 0 to 2.
     */
    final void bindIntervalValue(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        CustomListDialogPreference list = (CustomListDialogPreference) preference;
        // Entries come from intervalOptionNames, the same array applyTargetChoice indexes when the
        // user picks a position.
        list.setEntries(intervalOptionNames);

        ConfigProfile setting = findSelectedInterval();

        if (setting == null) {
            preference.setSummary(R.string.STR_COMMON_04_02_01);
            preference.setTextColorMode(1);
            return;
        }

        int listIndex = ArrayUtils.indexOfText(intervalOptionNames, setting.name);

        // As in bindIntervalList, a position outside 0 to 2 still becomes the stored value, while
        // the summary shows the STR_COMMON_04_02_01 text.
        if (listIndex < 0 || listIndex > 2) {
            preference.setSummary(R.string.STR_COMMON_04_02_01);
        } else {
            preference.setSummaryText(setting.name);
        }

        if (bindType == 0) {
            preference.defaultValue = listIndex;
        } else {
            list.setValue(listIndex);
        }
    }

    private ConfigProfile findSelectedInterval() {
        ConfigProfile setting = settings.counters.get(settings.head.headerLength);

        // Same fallback as for thresholds: the first present counter among keys 0 to 2, not
        // written back to head.headerLength.
        if (setting == null) {
            // fall back to the first of the first three entries
            for (int i = 0; i < 3; i++) {
                ConfigProfile entry = settings.counters.get(i);

                if (entry != null) {
                    setting = entry;
                    break;
                }
            }
        }

        return setting;
    }

    /**
     * Maps head.checksum through kindCases[checksum - 1] to a resource id, which is shown as the
     * summary and stored as the value. Case 2 and any unlisted case fall to STR_GPS_SET_03_08_02.
     * The key_dev_system_alarm_device branch of applyPreferenceChange maps these ids back to Kind
     * values.
     */
    final void bindMetricList(final int bindType, final CustomPreference preference) {
        int metric = settings.head.checksum;

        int metricList;

        // head.checksum must be at least 1, because the table is indexed with checksum - 1.
        switch (MeasurementSwitchMaps.kindCases[metric - 1]) {
            case 1:
                metricList = R.string.STR_COMMON_04_02_01;
                break;

            case 3:
                metricList = R.string.STR_GPS_SET_03_08_03;
                break;

            case 4:
                metricList = R.string.STR_GPS_SET_03_08_04;
                break;

            default:
                metricList = R.string.STR_GPS_SET_03_08_02;
                break;
        }

        preference.setSummary(metricList);

        // On refresh the preference is cast to a list and its value set to the id; on the first
        // bind the id is only the default.
        if (bindType == 0) {
            preference.defaultValue = metricList;
        } else {
            CustomListDialogPreference list = (CustomListDialogPreference) preference;
            list.setValue(metricList);
        }
    }

    /**
     * Binds the count picker from head.flags, with its enabled state decided by the metric kind in
     * head.checksum. Kind case 1 disables and dims it, cases 2 to 4 enable it, and any other case
     * leaves it untouched.
     */
    final void bindCountValue(final int bindType, final CustomPreference preference) {
        int levels = settings.head.checksum;
        int validLevel = settings.head.flags;

        switch (MeasurementSwitchMaps.kindCases[levels - 1]) {
            case 1: {
                preference.setTextColorMode(1);
                preference.setEnabledState(false);

                // When disabled, the summary and default are set only on the first bind and show
                // the raw stored amount, without the 1 to 10 check applied below.
                if (bindType == 0) {
                    preference.setSummaryText(String.valueOf(validLevel) + getString(R.string.STR_COMMON_04_03_02));
                    preference.defaultValue = validLevel;
                }

                break;
            }

            case 2:
            case 3:
            case 4: {
                preference.setTextColorMode(0);
                preference.setEnabledState(true);

                final int defaultCount = 1;

                // Amounts outside 1 to 10 are shown and preselected as 1. head.flags itself is
                // left unchanged until the user picks a value.
                if (validLevel <= 0 || validLevel > 10) {
                    // Example: a stored 0 or 11 is shown and preselected as 1, while 7 stays 7.
                    validLevel = defaultCount;
                }

                // The summary is the number followed by the STR_COMMON_04_03_02 label, so it
                // matches what the picker shows.
                preference.setSummaryText(String.valueOf(validLevel) + getString(R.string.STR_COMMON_04_03_02));

                if (bindType == 0) {
                    preference.defaultValue = validLevel;
                } else {
                    CustomNumberPickerDialogPreference slider = (CustomNumberPickerDialogPreference)
                            preference;
                    slider.setValue(validLevel);
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Maps head.timeout through paperKindCases[timeout - 1] to a resource id; any unlisted case,
     * including the off case, shows STR_COMMON_04_02_01. The key_dev_measure_tap_setting branch of
     * applyPreferenceChange maps each id back to a PaperKind value.
     */
    final void bindToggle(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        int switchIndex = settings.head.timeout;
        int flags;

        switch (MeasurementSwitchMaps.paperKindCases[switchIndex - 1]) {
            case 1:
                flags = R.string.STR_GPS_SET_03_10_02;
                break;

            case 2:
                flags = R.string.STR_GPS_SET_03_10_03;
                break;

            case 3:
                flags = R.string.STR_GPS_SET_03_10_04;
                break;

            default:
                flags = R.string.STR_COMMON_04_02_01;
                break;
        }

        preference.setSummary(flags);

        if (bindType == 0) {
            preference.defaultValue = flags;
        } else {
            CustomListDialogPreference list = (CustomListDialogPreference) preference;
            list.setValue(flags);
        }
    }

    /**
     * Binds the checkbox from head.mode, and only on the first bind. Unlike bindCheckbox, an
     * unlisted case counts as checked, so the default is always set.
     */
    private void bindToggleState(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        int toggle = settings.head.mode;

        if (bindType != 0) {
            return;
        }

        CustomCheckBoxPreference checkBox = (CustomCheckBoxPreference) preference;

        // head.mode must be at least 1, because duplexModeCases is indexed with mode - 1.
        switch (MeasurementSwitchMaps.duplexModeCases[toggle - 1]) {
            case 1:
                preference.defaultValue = Boolean.TRUE;
                checkBox.setDependencyMet(true);
                break;

            case 2:
                preference.defaultValue = Boolean.FALSE;
                checkBox.setDependencyMet(false);
                break;

            default:
                preference.defaultValue = Boolean.TRUE;
                checkBox.setDependencyMet(true);
                break;
        }
    }

    private void refreshPreferences(final CustomPreference preference) {
        // Only index 4 loses the waypoint section; for the other indexes it stays.
        if (settings.index == 4) {
            removePreferenceByResId(preference.keyResId);
        }
    }

    /**
     * Binds the waypoint list from head.kind and head.limit, in the same pattern as
     * bindTargetChoice. With no waypoints, head.kind is forced to Level.OFF; a Level.WAYPOINT
     * selection shows the waypoint stored at head.limit; anything else selects the closing entry.
     */
    final void bindPaceList(final int bindType, final CustomPreference preference) {
        preference.setTextColorMode(0);

        final CustomListDialogPreference list = (CustomListDialogPreference) preference;

        if (!sportsSettings.waypoints.hasValues()) {
            if (bindType == 0) {
                preference.setSummary(R.string.STR_COMMON_04_02_01);
            }

            // As in bindTargetChoice, binding writes to the settings, so having no device
            // waypoints clears the choice even if the user changes nothing.
            settings.head.kind = Level.OFF;

            list.setEntries(paceNames);

            if (bindType == 0) {
                list.defaultValue = paceNames.length - 1;
            } else {
                list.setValue(paceNames.length - 1);
            }
        } else {
            int target = settings.head.kind;

            list.setEntries(paceNames);

            if (target == Level.WAYPOINT) {
                Waypoint pace = sportsSettings.waypoints.get(settings.head.limit);
                preference.setSummaryText(WaypointListFragment.formatWaypointName(pace));
                // The position is found by key in paceKeys, not by name, so waypoints with equal
                // names are still told apart; SparseArray keys are unique, so at most one position
                // matches.
                int paceIndex = ArrayUtils.lastIndexOfValue(paceKeys, settings.head.limit);

                if (bindType == 0) {
                    preference.defaultValue = paceIndex;
                } else {
                    list.setValue(paceIndex);
                }
            } else {
                list.setSummary(R.string.STR_COMMON_04_02_01);

                if (bindType == 0) {
                    // The last position of paceNames is the closing entry with no paceKeys
                    // element.
                    list.defaultValue = paceNames.length - 1;
                } else {
                    list.setValue(paceNames.length - 1);
                }
            }
        }
    }

    /**
     * Stores the value chosen in a preference into the settings and refreshes the shown values.
     */
    static void applyPreferenceChange(MeasurementSettingsFragment2 fragment, CustomPreference preference) {
        // A loop counter shared by the record and threshold lookups; only one case runs per call,
        // so it always starts at 0.
        int index = 0;

        // Each case stores the new value in settings.head and then rebinds that preference with
        // bindType 1, so its summary reflects the stored value. Link and list keys that only open
        // other screens return without storing anything.
        switch (preference.keyResId) {
            case R.string.key_dev_distance: {
                // The range picker's default value holds the {whole, tenth} pair the user picked.
                int[] values = (int[]) preference.getDefaultValue();
                // The inverse of bindDistanceRange: the whole part is multiplied by
                // Scales.getThousand(), the tenth digit by Scales.getHundred(), and the two are
                // summed. Any digits that bindDistanceRange dropped stay dropped.
                int distance = new BigDecimal(values[0]).multiply(Scales.getThousand())
                        .add(new BigDecimal(values[1]).multiply(Scales.getHundred()))
                        .intValue();

                // The same unit switch as in bindDistanceRange, so the value goes to the key it
                // was read from; for a display format without a case, nothing is stored.
                switch (MeasurementSwitchMaps.unitModeCases[fragment.sportsSettings.alarms.displayFormat - 1]) {
                    case 1:
                        fragment.settings.head.setValue(SettingKey.METRIC, distance);
                        break;

                    case 2:
                        fragment.settings.head.setValue(SettingKey.IMPERIAL, distance);
                        break;

                    default:
                        break;
                }

                fragment.bindDistanceRange(1, preference);
                return;
            }

            case R.string.key_dev_measure_atlap_list:
                return;

            case R.string.key_dev_measure_atlap_setting: {
                int value = (Integer) ((CustomListDialogPreference) preference).getValue();

                // The last position is the closing entry, which switches records off without
                // changing head.interval.
                if (fragment.targetNames.length - 1 == value) {
                    fragment.settings.head.format = Mode.OFF;
                } else {
                    fragment.settings.head.format = Mode.RECORD;
                    CharSequence[] targetNames = fragment.targetNames;

                    if (targetNames != null) {
                        String name = targetNames[value].toString();
                        SparseArray<Record> flags = fragment.settings.flags;

                        // The first record in ascending key order whose name equals the chosen
                        // text wins; if none matches, head.interval keeps its old key while format
                        // is already RECORD.
                        for (; index < flags.size(); index++) {
                            int key = flags.keyAt(index);
                            Record record = flags.get(key);

                            if (record != null && name.equals(record.name)) {
                                fragment.settings.head.setInterval(key);
                                break;
                            }
                        }
                    }
                }

                // Rebinding reads head.format and head.interval again, so the summary shows what
                // was actually stored.
                fragment.bindTargetChoice(1, preference);
                return;
            }

            case R.string.key_dev_measure_autopause:
                // The checkbox's default value holds its new state; autopause maps it straight to
                // ColorOption ON or OFF without a rebind.
                if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
                    fragment.settings.head.encoding = ColorOption.ON;
                    return;
                }

                fragment.settings.head.encoding = ColorOption.OFF;
                return;

            case R.string.key_dev_measure_hr_setting:
                // Delegates, because switching this off also clears LEVEL choices throughout the
                // settings.
                fragment.onDataToggle(preference);
                return;

            case R.string.key_dev_measure_hrzone_list:
                return;

            case R.string.key_dev_measure_hrzone_setting:
                // The list value is the resource id chosen, mapped back to group sizes 0 to 4; an
                // unknown id leaves the size unchanged.
                switch ((Integer) ((CustomListDialogPreference) preference).getValue()) {
                    case R.string.STR_GPS_SET_02_03_01:
                        fragment.settings.head.setGroupSize(0);
                        break;

                    case R.string.STR_GPS_SET_02_04_01:
                        fragment.settings.head.setGroupSize(1);
                        break;

                    case R.string.STR_GPS_SET_02_05_01:
                        fragment.settings.head.setGroupSize(2);
                        break;

                    case R.string.STR_GPS_SET_02_06_01:
                        fragment.settings.head.setGroupSize(3);
                        break;

                    case R.string.STR_GPS_SET_02_07_01:
                        fragment.settings.head.setGroupSize(4);
                        break;

                    default:
                        break;
                }

                // The rebind shows the stored size; bindUnitList displays any size outside 0 to 4
                // as level 0.
                fragment.bindUnitList(1, preference);
                return;

            case R.string.key_dev_measure_interval_list:
                return;

            case R.string.key_dev_measure_interval_setting:
                // The name-to-key lookup runs first, so the rebind reflects the new
                // head.headerLength.
                fragment.applyTargetChoice(preference);
                fragment.bindIntervalValue(1, preference);
                return;

            case R.string.key_dev_measure_tap_setting: {
                int value = (Integer) ((CustomListDialogPreference) preference).getValue();

                // An unknown id leaves head.timeout as it was; the rebind then shows the old value
                // again.
                switch (value) {
                    case R.string.STR_COMMON_04_02_01:
                        fragment.settings.head.timeout = PaperKind.OFF;
                        break;

                    case R.string.STR_GPS_SET_03_10_02:
                        fragment.settings.head.timeout = PaperKind.FIRST;
                        break;

                    case R.string.STR_GPS_SET_03_10_03:
                        fragment.settings.head.timeout = PaperKind.SECOND;
                        break;

                    case R.string.STR_GPS_SET_03_10_04:
                        fragment.settings.head.timeout = PaperKind.THIRD;
                        break;

                    default:
                        break;
                }

                fragment.bindToggle(1, preference);
                return;
            }

            case R.string.key_dev_measure_target: {
                int value = (Integer) ((CustomListDialogPreference) preference).getValue();
                // All dependent preferences are looked up once. Only the four that
                // removeHiddenPreferences can remove are null-checked before use.
                CustomPreference levelLink = fragment.findPreferenceByResId(R.string.key_dev_measure_hrzone_list);
                CustomPreference levelList = fragment.findPreferenceByResId(R.string.key_dev_measure_hrzone_setting);
                CustomPreference targetLink = fragment.findPreferenceByResId(R.string.key_dev_measure_target_pace_list);
                CustomPreference targetList = fragment.findPreferenceByResId(R.string.key_dev_measure_target_pace_setting);
                CustomPreference timeRange = fragment.findPreferenceByResId(R.string.key_dev_time);
                CustomPreference distanceRange = fragment.findPreferenceByResId(R.string.key_dev_distance);
                CustomPreference intervalLink = fragment.findPreferenceByResId(R.string.key_dev_measure_interval_list);
                CustomPreference intervalList = fragment.findPreferenceByResId(R.string.key_dev_measure_interval_setting);

                // Each target type sets head.precision and enables only its own group, dimming and
                // disabling the rest. This is the same rule bindPreference applies from the stored
                // rate.
                switch (value) {
                    case R.string.STR_COMMON_04_02_01:
                        fragment.settings.head.precision = Rate.NONE;
                        levelLink.setTextColorMode(1);
                        levelLink.setEnabledState(false);
                        levelList.setTextColorMode(1);
                        levelList.setEnabledState(false);
                        if (targetLink != null) {
                            targetLink.setTextColorMode(1);
                            targetLink.setEnabledState(false);
                        }
                        if (targetList != null) {
                            targetList.setTextColorMode(1);
                            targetList.setEnabledState(false);
                        }
                        timeRange.setTextColorMode(1);
                        timeRange.setEnabledState(false);
                        distanceRange.setTextColorMode(1);
                        distanceRange.setEnabledState(false);
                        if (intervalLink != null) {
                            intervalLink.setTextColorMode(1);
                            intervalLink.setEnabledState(false);
                        }
                        if (intervalList != null) {
                            intervalList.setTextColorMode(1);
                            intervalList.setEnabledState(false);
                        }
                        break;

                    case R.string.STR_GPS_SET_01_10_01:
                        fragment.settings.head.precision = Rate.LEVEL;
                        levelLink.setTextColorMode(0);
                        levelLink.setEnabledState(true);
                        levelList.setTextColorMode(0);
                        levelList.setEnabledState(true);
                        if (targetLink != null) {
                            targetLink.setTextColorMode(1);
                            targetLink.setEnabledState(false);
                        }
                        if (targetList != null) {
                            targetList.setTextColorMode(1);
                            targetList.setEnabledState(false);
                        }
                        timeRange.setTextColorMode(1);
                        timeRange.setEnabledState(false);
                        distanceRange.setTextColorMode(1);
                        distanceRange.setEnabledState(false);
                        if (intervalLink != null) {
                            intervalLink.setTextColorMode(1);
                            intervalLink.setEnabledState(false);
                        }
                        if (intervalList != null) {
                            intervalList.setTextColorMode(1);
                            intervalList.setEnabledState(false);
                        }
                        // Choosing LEVEL turns the checkbox back on, because onDataToggle removes
                        // LEVEL when that checkbox is off; the two settings are kept consistent
                        // from both sides.
                        if (fragment.settings.head.mode == DuplexMode.OFF) {
                            fragment.settings.head.mode = DuplexMode.ON;
                            ((CustomCheckBoxPreference) fragment.findPreferenceByResId(R.string.key_dev_measure_hr_setting))
                                    .setDependencyMet(true);
                        }
                        break;

                    case R.string.STR_GPS_SET_01_16_01:
                        fragment.settings.head.precision = Rate.INTERVAL;
                        if (intervalLink != null) {
                            intervalLink.setTextColorMode(0);
                            intervalLink.setEnabledState(true);
                        }
                        if (intervalList != null) {
                            // The interval list is enabled but stays dimmed until
                            // head.headerLength names an existing counter, matching the check in
                            // prepareToLeave.
                            if (fragment.settings.counters.get(fragment.settings.head.headerLength) == null) {
                                intervalList.setTextColorMode(1);
                            } else {
                                intervalList.setTextColorMode(0);
                            }
                            intervalList.setEnabledState(true);
                        }
                        levelLink.setTextColorMode(1);
                        levelLink.setEnabledState(false);
                        levelList.setTextColorMode(1);
                        levelList.setEnabledState(false);
                        if (targetLink != null) {
                            targetLink.setTextColorMode(1);
                            targetLink.setEnabledState(false);
                        }
                        if (targetList != null) {
                            targetList.setTextColorMode(1);
                            targetList.setEnabledState(false);
                        }
                        timeRange.setTextColorMode(1);
                        timeRange.setEnabledState(false);
                        distanceRange.setTextColorMode(1);
                        distanceRange.setEnabledState(false);
                        break;

                    case R.string.STR_GPS_SET_01_12_01:
                        fragment.settings.head.precision = Rate.TARGET;
                        if (targetLink != null) {
                            targetLink.setTextColorMode(0);
                            targetLink.setEnabledState(true);
                        }
                        if (targetList != null) {
                            // The same rule for the target pace list, checked against head.count
                            // and the thresholds.
                            if (fragment.settings.thresholds.get(fragment.settings.head.count) == null) {
                                targetList.setTextColorMode(1);
                            } else {
                                targetList.setTextColorMode(0);
                            }
                            targetList.setEnabledState(true);
                        }
                        levelLink.setTextColorMode(1);
                        levelLink.setEnabledState(false);
                        levelList.setTextColorMode(1);
                        levelList.setEnabledState(false);
                        timeRange.setTextColorMode(1);
                        timeRange.setEnabledState(false);
                        distanceRange.setTextColorMode(1);
                        distanceRange.setEnabledState(false);
                        if (intervalLink != null) {
                            intervalLink.setTextColorMode(1);
                            intervalLink.setEnabledState(false);
                        }
                        if (intervalList != null) {
                            intervalList.setTextColorMode(1);
                            intervalList.setEnabledState(false);
                        }
                        break;

                    case R.string.STR_GPS_SET_01_13_01:
                        fragment.settings.head.precision = Rate.TIME;
                        timeRange.setTextColorMode(0);
                        timeRange.setEnabledState(true);
                        levelLink.setTextColorMode(1);
                        levelLink.setEnabledState(false);
                        levelList.setTextColorMode(1);
                        levelList.setEnabledState(false);
                        if (targetLink != null) {
                            targetLink.setTextColorMode(1);
                            targetLink.setEnabledState(false);
                        }
                        if (targetList != null) {
                            targetList.setTextColorMode(1);
                            targetList.setEnabledState(false);
                        }
                        distanceRange.setTextColorMode(1);
                        distanceRange.setEnabledState(false);
                        if (intervalLink != null) {
                            intervalLink.setTextColorMode(1);
                            intervalLink.setEnabledState(false);
                        }
                        if (intervalList != null) {
                            intervalList.setTextColorMode(1);
                            intervalList.setEnabledState(false);
                        }
                        break;

                    case R.string.STR_GPS_SET_01_14_01:
                        fragment.settings.head.precision = Rate.DISTANCE;
                        distanceRange.setTextColorMode(0);
                        distanceRange.setEnabledState(true);
                        levelLink.setTextColorMode(1);
                        levelLink.setEnabledState(false);
                        levelList.setTextColorMode(1);
                        levelList.setEnabledState(false);
                        if (targetLink != null) {
                            targetLink.setTextColorMode(1);
                            targetLink.setEnabledState(false);
                        }
                        if (targetList != null) {
                            targetList.setTextColorMode(1);
                            targetList.setEnabledState(false);
                        }
                        timeRange.setTextColorMode(1);
                        timeRange.setEnabledState(false);
                        if (intervalLink != null) {
                            intervalLink.setTextColorMode(1);
                            intervalLink.setEnabledState(false);
                        }
                        if (intervalList != null) {
                            intervalList.setTextColorMode(1);
                            intervalList.setEnabledState(false);
                        }
                        break;

                    default:
                        // An id not offered by the list stores Rate.OTHER and leaves every
                        // dependent preference as it was.
                        fragment.settings.head.precision = Rate.OTHER;
                        break;
                }

                // The rebind sets the list's summary and value from the precision just stored.
                fragment.bindTargetType(1, preference);
                return;
            }

            case R.string.key_dev_measure_target_pace_list:
                return;

            case R.string.key_dev_measure_target_pace_setting: {
                // The value is a position in intervalNames, mapped back to a threshold key by
                // name.
                int value = (Integer) ((CustomListDialogPreference) preference).getValue();
                CharSequence[] intervalNames = fragment.intervalNames;

                if (intervalNames != null) {
                    // Same name-to-key lookup as for records: the first threshold whose name
                    // matches wins. If none matches, head.count keeps its old value.
                    String name = intervalNames[value].toString();
                    SparseArray<DeviceProfile> alerts = fragment.settings.thresholds;

                    for (; index < alerts.size(); index++) {
                        int key = alerts.keyAt(index);
                        DeviceProfile device = alerts.get(key);

                        if (device != null && name.equals(device.name)) {
                            fragment.settings.head.setCount(key);
                            break;
                        }
                    }
                }

                // The rebind may still fall back to one of threshold keys 0 to 2 for display if
                // head.count names no threshold.
                fragment.bindIntervalList(1, preference);
                return;
            }

            case R.string.key_dev_measure_waypoint_list:
                return;

            case R.string.key_dev_measure_waypoint_setting: {
                int value = (Integer) ((CustomListDialogPreference) preference).getValue();

                // The last position means no waypoint; any other position reads its key from
                // paceKeys, which has one element per real waypoint.
                if (fragment.paceNames.length - 1 == value) {
                    fragment.settings.head.kind = Level.OFF;
                } else {
                    fragment.settings.head.kind = Level.WAYPOINT;
                    fragment.settings.head.setLimit(fragment.paceKeys.get(value).intValue());
                }

                fragment.bindPaceList(1, preference);
                // A break here ends the switch just as a return would, since nothing follows it.
                break;
            }

            case R.string.key_dev_system_alarm_device: {
                int value = (Integer) ((CustomListDialogPreference) preference).getValue();

                switch (value) {
                    case R.string.STR_COMMON_04_02_01:
                        fragment.settings.head.checksum = Kind.OFF;
                        break;

                    case R.string.STR_GPS_SET_03_08_02:
                        fragment.settings.head.checksum = Kind.FIRST;
                        break;

                    case R.string.STR_GPS_SET_03_08_03:
                        fragment.settings.head.checksum = Kind.SECOND;
                        break;

                    case R.string.STR_GPS_SET_03_08_04:
                        fragment.settings.head.checksum = Kind.THIRD;
                        break;

                    default:
                        break;
                }

                // The count picker is rebound first, because its enabled state depends on the
                // metric kind just stored; the metric list is then rebound itself.
                fragment.bindCountValue(1, fragment.findPreferenceByResId(R.string.key_dev_system_alarm_time));
                fragment.bindMetricList(1, preference);
                return;
            }

            case R.string.key_dev_system_alarm_time: {
                // The picker's default value holds the picked amount, which is stored as it is;
                // bindCountValue then shows it, substituting 1 for any amount outside 1 to 10.
                int value = (Integer) ((CustomNumberPickerDialogPreference) preference).getDefaultValue();
                fragment.settings.head.setFlags(value);
                fragment.bindCountValue(1, preference);
                return;
            }

            case R.string.key_dev_time: {
                int[] values = (int[]) preference.getDefaultValue();
                // The inverse of toHourMinute: for example, {1, 30} is stored as 1 * 60 + 30 = 90
                // minutes.
                fragment.settings.head.setTrailerLength(values[0] * 60 + values[1]);
                fragment.bindTimeRange(1, preference);
                return;
            }

            default:
                break;
        }
    }
}
