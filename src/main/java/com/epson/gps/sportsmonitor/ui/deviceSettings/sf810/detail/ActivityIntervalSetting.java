/*
 * Loads one interval profile by the index passed in the intent, lets the user edit a copy of it as
 * rows of DurationPreference, and stores the result only on save. onCreateCompleted fills
 * AppGlobals.sensorState and installs IntervalSettingFragment; the static helpers then add, move,
 * delete and park rows in group and pendingItems. applyToSettings flattens the visible rows,
 * followed by any parked ones, into sensorState's settings list. The mode field, taken from the
 * watch display format, picks through IntervalSettingSwitchMap which key (SHIFTED or SCALED) and
 * which distance label are used, both when reading rows in toConfig and when filling them in
 * bindItem. handleBackPress compares the flattened copy with the stored profile to decide whether
 * to ask before leaving.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.data.interval.SortOrder;
import com.epson.gps.data.interval.ValueType;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.DurationPreference;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsValidator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.UnitFactors;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Editor for a single interval profile. Edits go to AppGlobals.sensorState as a working copy, and
 * only saveAndFinish writes it back into intervalProfiles at intervalIndex.
 */
public final class ActivityIntervalSetting extends DialogHost {

    private EditText nameEdit;
    ViewToolbarListEdit toolbar;
    CustomPreferenceGroup group;

    /**
     * Display format copied from watchSettings in onCreateCompleted. Every switch uses it 1-based
     * as an index into IntervalSettingSwitchMap.modes, so it must be at least 1 and within that
     * array, or those lookups throw ArrayIndexOutOfBoundsException.
     */
    int mode;
    /**
     * Key of the profile in intervalProfiles, read from the intent extra, or -1 when the extra is
     * missing. It is also the key that saveAndFinish writes to and the one that isNameUsed skips.
     */
    int intervalIndex;
    /**
     * Enabled in onCreateCompleted only when an existing profile is loaded; saveAndFinish does
     * nothing while it is disabled.
     */
    View saveButton;
    /**
     * Rows taken out of group when circular mode is turned off. They are kept in order so
     * applyToSettings can still append them after the visible rows and setCircularMode can put
     * them back.
     */
    final ArrayList<DurationPreference> pendingItems;
    /**
     * One instance shared by every row built in createItem.
     */
    final IntervalCheckableListener checkableListener;

    /**
     * Set by handleBackPress so that a second back press is ignored until ExitConfirmListener
     * clears it.
     */
    boolean exitPending;

    {
        this.pendingItems = new ArrayList<DurationPreference>();
        // Default only until onCreateCompleted replaces it with the watch display format.
        this.mode = Mode.FIRST;
        this.exitPending = false;
        this.checkableListener = new IntervalCheckableListener(this);
    }


    @Override public final CharSequence getTitleText() {
        return new ResourceText(R.string.interval_setting_toolbar_title);
    }

    @Override public final int getLayoutResId() {
        return R.layout.activity_interval_setting;
    }

    @Override public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // The key may be absent from intervalProfiles; get then returns null, and a freshly built
        // profile is used below.
        this.intervalIndex = getIntent().getIntExtra("intent_key_interval_index", -1);
        if (this.intervalIndex == -1) {
            final StringBuilder b = new StringBuilder("invalidate mIntervalIndex:").append(this.intervalIndex);
        }
        final SyncData settings = AppGlobals.settings;
        this.mode = settings.watchSettings.displayFormat;
        final ConfigProfile config = settings.intervalProfiles.get(this.intervalIndex);

        boolean warn = false;

        this.nameEdit = (EditText) findViewById(R.id.interval_name);
        this.nameEdit.addTextChangedListener(new NameInputWatcher(this));
        // Caps the name at 31 characters, and AlphanumericFilter is applied to each edit as well.
        this.nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31), new AlphanumericFilter()});

        final ButtonClickHandler i = new ButtonClickHandler(this);
        this.saveButton = findViewById(R.id.deviceSettingSaveButton);
        this.saveButton.setOnClickListener(i);

        this.toolbar = (ViewToolbarListEdit) findViewById(R.id.toolbar);
        this.toolbar.setToolbarListener(new IntervalEditorBinding(this), this);

        // With no stored profile, the edit starts from a new default that IntervalFactory builds
        // for the current mode, and the name field stays empty.
        if (config == null) {
            AppGlobals.sensorState = IntervalFactory.createTargetSettings(AppGlobals.manager, this.mode);
        } else {
            // clampWorkoutRange runs on the stored profile before it is copied. Its boolean result
            // decides whether the upper-limit alert is shown once the fragment transaction has
            // been committed.
            warn = SettingsValidator.clampWorkoutRange(config, this.mode);
            // Edits a copy, so backing out leaves intervalProfiles unchanged unless the profile is saved.
            AppGlobals.sensorState = config.copy();
            this.nameEdit.setText(AppGlobals.sensorState.name);
            this.saveButton.setEnabled(true);
        }

        this.getFragmentManager().beginTransaction().replace(R.id.container, new IntervalSettingFragment(this)).commit();
        if (warn) {
            this.showMessage(R.string.upper_limit_alert, null);
        }
    }

    @Override public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing item index (-1), or one at or past the row count, skips the row update, but
        // the toolbar is still refreshed. The repeat count defaults to 1.
        final int index = intent.getIntExtra("intent_key_changed_interval_item_index", -1);
        final int counter = intent.getIntExtra("intent_key_interval_repeat_time", 1);

        if (index >= 0 && index < this.group.getPreferenceCount()) {
            final DurationPreference item = (DurationPreference) this.group.getPreference(index);
            // Rebinds the row from AppGlobals.dataStore and numbers it index + 1, the same
            // numbering as renumberPreferences; for example, index 2 becomes row 3.
            this.bindItem(AppGlobals.dataStore, item, index + 1, counter);
        }

        this.toolbar.updateToolbar();
    }

    @Override public final void handleBackPress() {
        if (!exitPending) {
            this.exitPending = true;

            // Flattens the current rows into sensorState first, so the comparison below sees what
            // is on screen.
            this.applyToSettings();

            final SyncData syncData = AppGlobals.settings;

            ConfigProfile config = syncData.intervalProfiles.get(this.intervalIndex);

            // With no stored profile, the edits are compared with a fresh default like the one
            // onCreateCompleted started from.
            if (config == null) {
                config = IntervalFactory.createTargetSettings(AppGlobals.manager, this.mode);
            }

            if (SettingsComparator.isProfileDifferent(config, AppGlobals.sensorState)) {
                // The same listener instance is passed for both dialog callbacks.
                ExitConfirmListener i = new ExitConfirmListener(this);
                this.showConfirmDialog(R.string.unsaved_alert, i, i, true);
            } else {
                finish();
            }

        }
    }

    @Override public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rows in pendingItems sit outside group, so they are passed the new configuration
        // directly here.
        for (DurationPreference pref : pendingItems) {
            pref.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Rebuilds sensorState from the screen: the name, the format, the unit scale for the mode, and
     * then one GpsConfig per row, repeated by that row's auxValue.
     */
    void applyToSettings() {
        AppGlobals.sensorState.setName(this.nameEdit.getText().toString());

        AppGlobals.sensorState.format = ValueType.TYPE_0;

        // Case 1 of the mode map selects METRIC and every other value selects IMPERIAL; toConfig
        // splits the same way between SHIFTED and SCALED.
        switch (IntervalSettingSwitchMap.modes[this.mode - 1]) {
            case 1:
                AppGlobals.sensorState.scale = SortOrder.METRIC;
                break;
            default:
                AppGlobals.sensorState.scale = SortOrder.IMPERIAL;
                break;
        }

        // Cleared first because configIndex restarts at 0; each add(configIndex++, ...) then lands
        // at the end, in row order.
        AppGlobals.sensorState.settings.clear();

        ArrayList<DurationPreference> orderedItems = new ArrayList<>();

        int i = -1;
        final int totalCount = group.getPreferenceCount();

        while (++i < totalCount) {
            orderedItems.add((DurationPreference)(group.getPreference(i)));
        }

        int index = 0;

        // Parked rows follow the visible ones, so while circular mode is off the profile still
        // holds every row.
        orderedItems.addAll(pendingItems);
        boolean isCircularMode = intervalFragment().isCircularMode();

        int size = orderedItems.size();
        int configIndex = 0;

        while (true) {
            if (index >= size) {

                // Circular example: rows A with auxValue 2 and B with auxValue 3 give settings A,
                // A, B, B, B, with sampleCount 5 and stride 1.
                if (isCircularMode) {

                    AppGlobals.sensorState.offset = LinkMode.MODE_1;
                    AppGlobals.sensorState.setStride(1);
                    AppGlobals.sensorState.sampleCount = configIndex;

                    break;
                }

                // Non-circular example: a first row A with auxValue 4 and one pending row B with
                // auxValue 2 give settings A, B, B, with stride 4 and sampleCount 1. This branch
                // reads orderedItems.get(0), so at least one row must exist.
                AppGlobals.sensorState.offset = LinkMode.MODE_0;
                AppGlobals.sensorState.setStride(orderedItems.get(0).auxValue);
                AppGlobals.sensorState.sampleCount = 1;
                break;
            }

            final DurationPreference pref = orderedItems.get(index);

            final GpsConfig cfg = this.toConfig(pref);

            int repeatCount;

            // Outside circular mode the first row is written once, because its auxValue becomes
            // the stride instead. Each repeat adds the same GpsConfig instance, not a copy.
            if (isCircularMode || index > 0) {
                repeatCount = pref.auxValue;
                for (int j = 0; j < repeatCount; j++){
                    AppGlobals.sensorState.settings.add(configIndex++, cfg);
                }
            } else {
                AppGlobals.sensorState.settings.add(configIndex++, cfg);
            }

            ++index;
        }

    }

    /**
     * Inverse of bindItem, field by field: kind→mode, minimum→level, maximum→interval,
     * step→primary value, format→unit, precision→flags, offset→channel and scale→secondary value.
     * Step and scale are stored under the key chosen by mode.
     */
    public final GpsConfig toConfig(final DurationPreference pref) {
        GpsConfig config = IntervalFactory.createTargetItem(AppGlobals.manager, mode);

        config.mode = pref.kind;
        config.setLevel(pref.minimum);
        config.setInterval(pref.maximum);

        switch (IntervalSettingSwitchMap.modes[this.mode - 1]) {
            case 1:
                config.setPrimaryValue(SettingKey.SHIFTED, pref.step);
                break;
            default:
                config.setPrimaryValue(SettingKey.SCALED, pref.step);
                break;
        }

        config.unit = pref.format;
        config.setFlags(pref.precision);

        config.setChannel(pref.offset);
        switch (IntervalSettingSwitchMap.modes[this.mode - 1]) {
            case 1:
                config.setSecondaryValue(SettingKey.SHIFTED, pref.scale);
                break;
            default:
                config.setSecondaryValue(SettingKey.SCALED, pref.scale);
                break;

        }

        return config;
    }

    /**
     * Numbers the rows 1..n in group order; call it after any removal or move so the numbers stay
     * consecutive. Rows in pendingItems are not renumbered.
     */
    void renumberPreferences() {
        int i = -1;
        final int totalCount = this.group.getPreferenceCount();
        while (++i < totalCount) {
            DurationPreference pref = (DurationPreference) this.group.getPreference(i);
            pref.setPrimaryValue(i + 1);
        }
    }

    /**
     * Only the first row changes: mode 0 when it is alone, mode 1 when other rows follow it. An
     * empty group is left as it is.
     */
    void updateSelectionModes() {
        final int count = this.group.getPreferenceCount();
        if (count == 1) {
            this.group.getPreference(0).setSelectionMode(0);
            return;
        }
        if (count > 1) {
            this.group.getPreference(0).setSelectionMode(1);
        }
    }

    /**
     * Fills both the displayed values and the raw fields that toConfig reads back. The display
     * values are set here for both readouts, and bindItemUnits then keeps the one that matches
     * config.mode and config.unit.
     */
    private void bindItem(GpsConfig config, DurationPreference item, int index, int repeatCount) {
        item.setPrimaryValue(index);

        item.kind = config.mode;

        item.setSecondaryValue(config.interval);
        item.setPrimaryUnit(-1);
        item.maximum = config.interval;

        switch (IntervalSettingSwitchMap.modes[this.mode - 1]) {
            case 1:
                // Divides by UnitFactors.thousand() and keeps one decimal place with rounding mode
                // 1 (BigDecimal.ROUND_DOWN), so any further digits are truncated rather than
                // rounded.
                item.setPrimaryDecimal(new BigDecimal(config.getPrimaryValue(SettingKey.SHIFTED)).divide(UnitFactors.thousand()).setScale(1, 1));
                item.setPrimaryUnit(R.string.interval_setting_list_item_distance1);
                item.step = config.getPrimaryValue(SettingKey.SHIFTED);
                break;
            case 2:
                item.setPrimaryDecimal(new BigDecimal(config.getPrimaryValue(SettingKey.SCALED)).divide(UnitFactors.thousand()).setScale(1, 1));
                item.setPrimaryUnit(R.string.interval_setting_list_item_distance0);
                item.step = config.getPrimaryValue(SettingKey.SCALED);
                break;
            default:
                // Any other mapped mode leaves the decimal, the unit label and step unchanged.
                break;
        }

        item.setAuxUnit(labelResId(config.level));
        item.minimum = config.level;

        item.format = config.unit;

        item.setSecondaryUnit(config.channel);
        item.setThirdUnit(-1);
        item.offset = config.channel;

        switch (IntervalSettingSwitchMap.modes[this.mode - 1]) {
            case 1:
                item.setSecondaryDecimal(new BigDecimal(config.getSecondaryValue(SettingKey.SHIFTED)).divide(UnitFactors.thousand()).setScale(1, 1));
                item.setThirdUnit(R.string.interval_setting_list_item_distance1);
                item.scale = config.getSecondaryValue(SettingKey.SHIFTED);
                break;
            case 2:
                item.setSecondaryDecimal(new BigDecimal(config.getSecondaryValue(SettingKey.SCALED)).divide(UnitFactors.thousand()).setScale(1, 1));
                item.setThirdUnit(R.string.interval_setting_list_item_distance0);
                item.scale = config.getSecondaryValue(SettingKey.SCALED);
                break;
            default:
                break;
        }

        item.setThirdValue(labelResId(config.flags));
        item.precision = config.flags;

        item.setAuxValue(repeatCount);

        bindItemUnits(item, config);
    }

    /**
     * Both lookups are 1-based, so config.mode and config.unit must be at least 1 and within kinds
     * and units. Kind 1 shows the raw interval with no unit label, and kind 2 shows the primary
     * value as a distance; the unit map chooses in the same way between channel and the secondary
     * value.
     */
    private void bindItemUnits(DurationPreference item, GpsConfig config) {
        switch (IntervalSettingSwitchMap.kinds[config.mode - 1]) {

            case 1:
                item.setSecondaryValue(config.interval);
                item.setPrimaryUnit(-1);
                break;

            case 2:
                switch (IntervalSettingSwitchMap.modes[this.mode - 1]) {
                    case 1:
                        item.setPrimaryDecimal(new BigDecimal(config.getPrimaryValue(SettingKey.SHIFTED)).divide(UnitFactors.thousand()).setScale(1, 1));
                        item.setPrimaryUnit(R.string.interval_setting_list_item_distance1);
                        break;
                    case 2:
                        item.setPrimaryDecimal(new BigDecimal(config.getPrimaryValue(SettingKey.SCALED)).divide(UnitFactors.thousand()).setScale(1, 1));
                        item.setPrimaryUnit(R.string.interval_setting_list_item_distance0);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        switch (IntervalSettingSwitchMap.units[config.unit - 1]) {

            case 1:
                item.setSecondaryUnit(config.channel);
                item.setThirdUnit(-1);
                break;

            case 2:
                switch (IntervalSettingSwitchMap.modes[this.mode - 1]) {
                    case 1:
                        item.setSecondaryDecimal(new BigDecimal(config.getSecondaryValue(SettingKey.SHIFTED)).divide(UnitFactors.thousand()).setScale(1, 1));
                        item.setThirdUnit(R.string.interval_setting_list_item_distance1);
                        break;
                    case 2:
                        item.setSecondaryDecimal(new BigDecimal(config.getSecondaryValue(SettingKey.SCALED)).divide(UnitFactors.thousand()).setScale(1, 1));
                        item.setThirdUnit(R.string.interval_setting_list_item_distance0);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Looked up on every call rather than cached. It returns null until the transaction committed
     * in onCreateCompleted has run.
     */
    IntervalSettingFragment intervalFragment() {
        return (IntervalSettingFragment) getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Picks the toolbar layout from the checked rows: none gives CIRCULAR or SINGLE by mode, one
     * gives a layout by its position, and several give MULTIPLE_CHECKED. The index 0 test comes
     * first, so a single checked row in a one-row list reports FIRST_CHECKED; in three rows,
     * checking index 2 gives LAST_CHECKED.
     */
    void updateToolbarState() {
        int checkedCount = intervalFragment().getCheckedPreferences().size();
        Boolean isCircularMode = intervalFragment().isCircularMode();

        if (checkedCount == 0) {
            if (isCircularMode) {
                this.toolbar.mode = ToolbarState.CIRCULAR;
            } else {
                this.toolbar.mode = ToolbarState.SINGLE;
            }
        } else if (checkedCount == 1) {
            int index = this.group.indexOfPreference(intervalFragment().getCheckedPreference());
            if (index == 0) {
                this.toolbar.mode = ToolbarState.FIRST_CHECKED;
            } else if (index == this.group.getPreferenceCount() - 1) {
                this.toolbar.mode = ToolbarState.LAST_CHECKED;
            } else {
                this.toolbar.mode = ToolbarState.MIDDLE_CHECKED;
            }
        } else {
            this.toolbar.mode = ToolbarState.MULTIPLE_CHECKED;
        }

        this.toolbar.updateToolbar();
    }

    // Moves the items after the first one into or out of the pending list.
    static void setCircularMode(ActivityIntervalSetting setting, boolean circular) {
        // Re-adds the parked rows after the existing ones, in their stored order, and sums their
        // repeat counts.
        if (circular) {
            setting.toolbar.mode = ToolbarState.CIRCULAR;
            DurationPreference first = (DurationPreference) setting.group.getPreference(0);
            int firstCount = first.auxValue;
            int size = setting.pendingItems.size();
            int pendingCount = 0;
            for (int i = 0; i < size; i++) {
                DurationPreference pending = setting.pendingItems.get(i);
                pendingCount += pending.auxValue;
                setting.group.addPreference(pending);
            }
            // Caps the combined repeat count at 99.
            if (firstCount + pendingCount > 99) {
                // Example: a first row of 90 with pending rows of 5 and 10 totals 105, so the
                // first row drops to 84 while the pending rows keep their counts.
                first.setAuxValue(99 - pendingCount);
            }
            setting.pendingItems.clear();
        } else {
            setting.toolbar.mode = ToolbarState.SINGLE;
            int count = setting.group.getPreferenceCount();
            setting.pendingItems.clear();
            // Copies rows 1..n-1 before removing them, so their order is kept for the return trip.
            for (int i = 1; i < count; i++) {
                setting.pendingItems.add((DurationPreference) setting.group.getPreference(i));
            }
            IntervalSettingFragment fragment = setting.intervalFragment();
            // Removes rows from the end toward index 1, so each getPreference(i) still refers to
            // an existing row as the group shrinks.
            for (int i = setting.group.getPreferenceCount() - 1; i > 0; i--) {
                CustomPreferenceGroup group = setting.group;
                group.removePreference(group.getPreference(i));
            }
            fragment.clearCheckedPreferences();
        }
        setting.updateSelectionModes();
        setting.toolbar.updateToolbar();
    }

    /**
     * Does nothing while saveButton is disabled. Otherwise it flattens the rows and stores the
     * sensorState object itself under intervalIndex, adding or replacing that entry.
     */
    static void saveAndFinish(ActivityIntervalSetting setting) {
        if (setting.saveButton.isEnabled()) {
            setting.applyToSettings();
            AppGlobals.settings.intervalProfiles.put(setting.intervalIndex, AppGlobals.sensorState);
            setting.finish();
        }
    }

    /**
     * Every row shares checkableListener but gets its own IntervalRowClickListener, which holds
     * both this activity and the row.
     */
    static DurationPreference createItem(ActivityIntervalSetting setting, GpsConfig config, int index, int repeatCount) {
        DurationPreference item = new DurationPreference(setting);
        setting.bindItem(config, item, index, repeatCount);
        item.checkedListener = setting.checkableListener;
        item.rightButtonClickListener = new IntervalRowClickListener(setting, item);
        return item;
    }

    /**
     * Each row's click listener is dropped before removal, so a removed row no longer holds a
     * handler that refers to this activity.
     */
    static void deleteCheckedItems(ActivityIntervalSetting setting) {
        IntervalSettingFragment fragment = setting.intervalFragment();
        for (CustomPreference preference : fragment.getCheckedPreferences()) {
            preference.rightButtonClickListener = null;
            setting.group.removePreference(preference);
        }
        fragment.clearCheckedPreferences();
        setting.toolbar.mode = ToolbarState.CIRCULAR;
        setting.renumberPreferences();
        setting.updateSelectionModes();
        setting.toolbar.updateToolbar();
    }

    /**
     * After the move the row may now be first or last, so the toolbar is recomputed once the rows
     * are renumbered.
     */
    static void moveItem(ActivityIntervalSetting setting, CustomPreference preference, int position) {
        setting.group.movePreference(preference, position);
        setting.renumberPreferences();
        setting.updateToolbarState();
        setting.intervalFragment().scrollToPreference(preference);
    }

    // Whether another interval already uses the given name.
    static boolean isNameUsed(ActivityIntervalSetting setting, String name) {
        // Skips the entry under this profile's own key, so keeping the current name does not count
        // as a clash. Null entries are skipped, and TextUtils.equals also handles a null name.
        SparseArray intervals = AppGlobals.settings.intervalProfiles;
        int size = intervals.size();
        for (int i = 0; i < size; i++) {
            int keyAt = intervals.keyAt(i);
            if (keyAt != setting.intervalIndex) {
                ConfigProfile other = (ConfigProfile) intervals.get(keyAt);
                if (other != null && TextUtils.equals(name, other.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Levels 1 to 4 pick the low, middle, high and max labels; any other value, including zero or
     * a negative one, falls back to the unused label. bindItem uses this for both config.level and
     * config.flags.
     */
    private static int labelResId(int level) {
        int id = R.string.interval_setting_list_indicator_unused;

        switch (level) {
            case 1:
                id = R.string.interval_setting_list_indicator_low;
                break;

            case 2:
                id = R.string.interval_setting_list_indicator_middle;
                break;

            case 3:
                id = R.string.interval_setting_list_indicator_high;
                break;

            case 4:
                id = R.string.interval_setting_list_indicator_max;
                break;

            default:
                break;

        }

        return id;
    }

}
