/*
 * Lets the user edit one target pace taken from AppGlobals.settings.targetPaces at the index given
 * in the intent. onCreateCompleted fills AppGlobals.sessionStore and installs the list fragment.
 * The listener classes then call the package methods here, which keep the rows in preferenceGroup
 * and sessionStore.entries in the same order and number. Row numbers are 1-based, and the toolbar
 * mode is recomputed after each structural change. preferenceGroup is read by onNewIntent and the
 * list methods without a null check, so it must be set before they run.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.device.data.packet.EntryStatus;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.TextPreference;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsValidator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.UnitFactors;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Edits one target pace. All edits go to AppGlobals.sessionStore. They reach
 * AppGlobals.settings.targetPaces only through saveAndFinish, so leaving by BACK and declining the
 * save dialog leaves the stored pace as it was.
 */
public final class ActivityTargetPaceSetting extends DialogHost {

    /**
     * One listener shared by every row that createItem builds, so all check changes reach the same
     * handler.
     */
    private final TargetPaceCheckableStateListener changeListener = new TargetPaceCheckableStateListener(this);
    /**
     * Set in initFormats to always show exactly one fraction digit and no grouping, so 12 prints
     * as "12.0" and 12.34 prints as "12.3".
     */
    private DecimalFormat decimalFormat;
    /*package*/ String minuteFormat;
    /*package*/ String secondFormat;
    /**
     * The first argument is padded to two digits and followed by the separator, a literal "00" and
     * the time unit, so the seconds part always reads zero.
     */
    private String timeFormat;
    /**
     * Takes minutes and then seconds, and pads the seconds to two digits; 5 and 7 become "5", the
     * separator and "07".
     */
    private String minuteSecondFormat;
    /**
     * saveSettings reads it even when it is hidden, so a hidden field gives the name it was last
     * set to.
     */
    private EditText nameInput;
    /*package*/ CustomPreferenceGroup preferenceGroup;
    /*package*/ View confirmButton;
    /*package*/ ViewToolbarListEdit toolbarListEdit;
    /*package*/ int paceIndex;
    /*package*/ boolean targetEnabled = false;
    /*package*/ TextView unitLabel;
    /*package*/ int unitSystem = Mode.METRIC;
    /*package*/ boolean finishing = false;

    @Override
    public final int getLayoutResId() {
        return R.layout.act_target_pace_setting;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.str_sports_setting_switch_activity_target_pace);
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // The formats must exist before the fragment added below binds any row, because bindItem
        // and bindItemValue use them.
        initFormats();

        // A missing extra selects slot 0.
        paceIndex = getIntent().getIntExtra("target_pace_index", 0);
        SyncData settings = AppGlobals.settings;
        // unitSystem is later used as unitSystem - 1 to index sortModeMap, so this value must be 1
        // or more.
        unitSystem = settings.watchSettings.displayFormat;
        // SparseArray.get returns null for an empty slot, which selects the default-profile branch
        // below.
        DeviceProfile entry = settings.targetPaces.get(paceIndex);

        nameInput = (EditText) findViewById(R.id.edit_name);
        nameInput.addTextChangedListener(new PaceNameWatcher(this));
        // Names are cut to 31 characters and also pass through AlphanumericFilter.
        nameInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(31),
                new AlphanumericFilter()
        });
        final SettingButtonClickListener mClickListener = new SettingButtonClickListener(this);

        confirmButton = findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(mClickListener);

        toolbarListEdit = (ViewToolbarListEdit) findViewById(R.id.toolbar_list_edit);
        toolbarListEdit.setToolbarListener(new TargetPaceSettingCallbacks(this),
                this);

        // Set only when an existing pace had to be adjusted, so that the notice is shown once the
        // list is in place.
        final boolean clamped;
        if (null == entry) {
            // Create a default pace
            clamped = false;
            AppGlobals.sessionStore = IntervalFactory.createWorkoutSettings(AppGlobals.manager, unitSystem);
        } else {
            // The clamp runs on the copy, so the stored entry stays as it was and the session
            // starts from the adjusted values.
            AppGlobals.sessionStore = entry.copy();
            clamped = SettingsValidator.clampRouteRange(AppGlobals.sessionStore, unitSystem);
        }
        // The name is edited only when the profile supports a rate. Confirm starts disabled for a
        // blank name. Without a name field, confirm is always enabled, so saveAndFinish never
        // blocks on the name.
        if (AppGlobals.sessionStore.isRateSupported()) {
            if (StringUtils2.isBlank(AppGlobals.sessionStore.name)) {
                confirmButton.setEnabled(false);
            } else {
                nameInput.setText(AppGlobals.sessionStore.name);
                confirmButton.setEnabled(true);
            }
        } else {
            nameInput.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
        }

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content,
                        new TargetPaceSettingFragment(this))
                .commit();

        // The adjustment notice comes after the fragment commit, so it appears over the new list.
        if (clamped) {
            showMessage(R.string.msg_finish_adjusted_by_route_section_change, null);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The -1 default fails the range check, so an intent without the extra changes nothing.
        // The upper bound guards both entries.get and getPreference.
        int changedIndex = intent.getIntExtra("intent_key_changed_targe_pace_item_index", -1);
        if (0 <= changedIndex && changedIndex < preferenceGroup.getPreferenceCount()) {
            DeviceSetting entry = AppGlobals.sessionStore.entries.get(changedIndex);
            TextPreference item = (TextPreference) preferenceGroup.getPreference(changedIndex);
            // Rows are numbered from 1, so list position 2 is shown as item 3.
            bindItem(entry, item, changedIndex + 1);

        }
    }

    /**
     * One-shot flag: prevents re-entry if BACK is pressed again before finishing.
     */
    @Override
    public final void handleBackPress() {
        // saveSettings runs first so that the name and count the user sees are in the copy before
        // the comparison. An empty slot is compared against a fresh default, so an untouched new
        // pace closes without a prompt.
        if (!finishing) {
            finishing = true;
            saveSettings();
            DeviceProfile model = AppGlobals.settings.targetPaces.get(paceIndex);
            if (null == model) model = IntervalFactory.createWorkoutSettings(AppGlobals.manager, unitSystem);

            if (SettingsComparator.isDeviceProfileDifferent(model, AppGlobals.sessionStore)) {
                final ResetConfirmListener confirmListener = new ResetConfirmListener(this);
                showConfirmDialog(R.string.msg_save_change, confirmListener, confirmListener, true);
            } else {
                finish();
            }
        }
    }

    /*package*/ void saveSettings() {
        // The mode is forced to ONE on every save, whatever the copy held.
        AppGlobals.sessionStore.mode = com.epson.gps.a.d.packet.Mode.ONE;
        AppGlobals.sessionStore.setName(nameInput.getText().toString());
        // With the target off, the time chosen in the range value preference is discarded and the
        // count is stored as 0.
        if (!targetEnabled) {
            AppGlobals.sessionStore.setCount(0);
        }
    }

    /*package*/ void initFormats() {
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setGroupingUsed(false);

        // Built from string resources, so the separator and unit follow the app locale.
        timeFormat = "%1$02d" + getString(R.string.str_common_separator_time_unit) + "00" + getString(R.string.str_common_unit_metric_time);
        minuteFormat = "%1$01d" + getString(R.string.str_common_separator_time_unit);
        secondFormat = "%1$02d" + getString(R.string.str_common_unit_metric_time);
        minuteSecondFormat = "%1$01d" + getString(R.string.str_common_separator_time_unit) + "%2$02d";
    }

    /*package*/ void renumberItems() {
        // Called after deletes and moves so that the rows read 1..n again with no gaps.
        final int nItems = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            final TextPreference item = (TextPreference) preferenceGroup.getPreference(i);
            item.setValue(i + 1);
        }
    }

    /*package*/ void updateItemCount() {
        // entryCount always follows the row count. The first row gets selection mode 0 when it is
        // alone and 1 when others exist, and a count of 0 leaves every row unchanged.
        final int count = preferenceGroup.getPreferenceCount();
        AppGlobals.sessionStore.entryCount = count;
        if (count == 1) {
            preferenceGroup.getPreference(0).setSelectionMode(0);
        } else if (count > 1) {
            preferenceGroup.getPreference(0).setSelectionMode(1);
        }
    }

    /*package*/ TextPreference createItem(DeviceSetting entry, int index) {
        // Each row gets its own PaceDetailClickListener bound to that row, while the check
        // listener is shared.
        TextPreference item = new TextPreference(this);
        bindItem(entry, item, index);
        item.checkedListener = changeListener;
        item.rightButtonClickListener = new PaceDetailClickListener(this, item);
        return item;
    }

    /*package*/ void bindItem(DeviceSetting entry, TextPreference item, int index) {
        // index is the displayed 1-based number, not the list position.
        item.setValue(index);
        bindItemValue(entry, item);
        // The secondary text splits the interval in seconds, so 330 gives 5 and 30 and shows "5",
        // the separator and "30". A sortModeMap value other than 1 or 2 leaves the secondary text
        // and unit untouched.
        switch (PreferenceSwitchMaps.sortModeMap[unitSystem - 1]) {
            case 1:
                int min = entry.getInterval(SettingKey.METRIC) / 60;
                int sec = entry.getInterval(SettingKey.METRIC) % 60;
                item.setSecondaryText(String.format(minuteSecondFormat, min, sec));
                item.setSecondaryUnit(R.string.str_sportsmonitor_setting_unit_calorie);
                break;
            case 2:
                min = entry.getInterval(SettingKey.IMPERIAL) / 60;
                sec = entry.getInterval(SettingKey.IMPERIAL) % 60;
                item.setSecondaryText(String.format(minuteSecondFormat, min, sec));
                item.setSecondaryUnit(R.string.str_sportsmonitor_setting_unit_calorie_per_km);
        }
    }

    private void bindItemValue(DeviceSetting entry, TextPreference item) {
        // The choice depends on sessionStore.state, not on the entry, so when the map yields 1
        // every row shows the dash placeholder with no unit (-1).
        switch (PreferenceSwitchMaps.displayModeMap[AppGlobals.sessionStore.state - 1]) {
            case 1:
                item.setSummaryFormat("    - -    ");
                item.setPrimaryUnit(-1);
                break;
            default:
                switch (PreferenceSwitchMaps.unitMap[entry.mode - 1]) {
                    case 1:
                        item.setSummaryFormat(String.format(timeFormat, Integer.valueOf(entry.rate)));
                        item.setPrimaryUnit(-1);
                        break;
                    case 2:
                        switch (PreferenceSwitchMaps.sortModeMap[unitSystem - 1]) {
                            case 1:
                                // The offset is divided by thousand() and truncated to one
                                // decimal. When thousand() is 1000, 12399 gives 12.3 rather than
                                // 12.4.
                                BigDecimal i = new BigDecimal(entry.getOffset(SettingKey.METRIC)).divide(UnitFactors.thousand()).setScale(1, RoundingMode.DOWN);
                                item.setSummaryFormat(decimalFormat.format(i));
                                item.setPrimaryUnit(R.string.str_sportsmonitor_setting_unit_meter_per_km);
                                break;
                            case 2:
                                BigDecimal j = new BigDecimal(entry.getOffset(SettingKey.IMPERIAL)).divide(UnitFactors.thousand()).setScale(1, RoundingMode.DOWN);
                                item.setSummaryFormat(decimalFormat.format(j));
                                item.setPrimaryUnit(R.string.str_sportsmonitor_setting_unit_meter_per_mile);
                        }
                }
        }
    }


    /*package*/ TargetPaceSettingFragment getListFragment() {
        // Finds whatever fragment currently sits in the content frame, which is the one replaced
        // in during onCreateCompleted.
        return (TargetPaceSettingFragment) getFragmentManager().findFragmentById(R.id.frame_content);
    }

    /*package*/ void updateToolbarState() {
        TargetPaceSettingFragment fragment = this.getListFragment();
        // No checked rows gives DISABLED or IDLE from the display map, and any other map value
        // leaves the mode as it was. One row is classed by its position, and position 0 is tested
        // first, so a lone row counts as FIRST_SELECTED. Two or more checked rows give
        // MULTI_SELECTED.
        final int selectedCount = fragment.getCheckedPreferences().size();
        if (selectedCount == 0) {
            switch (PreferenceSwitchMaps.displayModeMap[AppGlobals.sessionStore.state - 1]) {
                case 1:
                    toolbarListEdit.mode = ToolbarState.DISABLED;
                    break;
                case 2:
                    toolbarListEdit.mode = ToolbarState.IDLE;
            }
        } else if (selectedCount == 1) {
            int position = preferenceGroup.indexOfPreference(fragment.getCheckedPreference());
            if (position == 0) {
                toolbarListEdit.mode = ToolbarState.FIRST_SELECTED;
            } else if (position == preferenceGroup.getPreferenceCount() - 1) {
                toolbarListEdit.mode = ToolbarState.LAST_SELECTED;
            } else {
                toolbarListEdit.mode = ToolbarState.MIDDLE_SELECTED;
            }
        } else {
            toolbarListEdit.mode = ToolbarState.MULTI_SELECTED;
        }
        toolbarListEdit.updateToolbar();
    }

    /*package*/ void showItemNotice() {
        showMessage(R.string.MSG_ERR_SETTINGS_USER_EDIT_08, null);
    }

    /*package*/ void showAddItemNotice() {
        showMessage(R.string.MSG_ERR_SETTINGS_USER_EDIT_08, null);
    }

    /*package*/ void applyTargetState(boolean enabled) {
        // Expects the group to hold only the first row, as the disabled branch leaves it. The
        // first row is re-bound, and entries 1..n-1 are recreated as rows numbered 2..n.
        if (enabled) {
            AppGlobals.sessionStore.state = State.ONE;
            toolbarListEdit.mode = ToolbarState.IDLE;
            ArrayList<DeviceSetting> entries = AppGlobals.sessionStore.entries;
            TextPreference first = (TextPreference) preferenceGroup.getPreference(0);
            bindItemValue(entries.get(0), first);
            int size = entries.size();
            for (int i = 1; i < size; i++) {
                preferenceGroup.addPreferenceAt(createItem(entries.get(i), i + 1), i);
            }
        } else {
            // entries is left untouched here, so the rows removed below can be rebuilt from it
            // when the target is turned back on.
            AppGlobals.sessionStore.state = State.ZERO;
            toolbarListEdit.mode = ToolbarState.DISABLED;
            TargetPaceSettingFragment fragment = getListFragment();
            // Keep only the first item while the target is off
            for (int i = preferenceGroup.getPreferenceCount() - 1; i > 0; i--) {
                // Removing from the end keeps the indices of the rows still to be removed stable.
                preferenceGroup.removePreference(preferenceGroup.getPreference(i));
            }
            // Checks on removed rows are dropped, so updateToolbarState cannot count them later.
            fragment.clearCheckedPreferences();
            TextPreference first = (TextPreference) preferenceGroup.getPreference(0);
            first.setSummaryFormat("    - -    ");
            first.setPrimaryUnit(-1);
        }
        // This writes the item count back to sessionStore.entryCount.
        updateItemCount();
        toolbarListEdit.updateToolbar();
    }

    /*package*/ void onPreferenceChanged(CustomPreference preference) {
        switch (preference.keyResId) {
            case R.string.key_dev_targetpace_detail_menu_range: {
                // targetEnabled is what saveSettings reads to decide whether the chosen time is
                // kept.
                boolean checked = (Boolean) preference.getValue();
                CustomPreference timePreference = getListFragment().findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range_value);
                if (checked) {
                    timePreference.setTextColorMode(0);
                    targetEnabled = true;
                    return;
                }
                timePreference.setTextColorMode(1);
                targetEnabled = false;
                return;
            }
            case R.string.key_dev_targetpace_detail_menu_range_value: {
                // Value is {minutes, seconds}
                int[] values = (int[]) preference.getValue();
                // {minutes, seconds} becomes total seconds. For example, {5, 30} gives 330 when
                // sixty() is 60.
                BigDecimal minutes = new BigDecimal(values[0]).multiply(UnitFactors.sixty());
                BigDecimal seconds = new BigDecimal(values[1]);
                // intValue drops any fraction. The total in seconds becomes the pace count.
                AppGlobals.sessionStore.setCount(minutes.add(seconds).intValue());
                break;
            }
            default:
                break;
        }
    }

    /*package*/ void saveAndFinish() {
        // A disabled confirm button turns this call into a no-op, so a blank name blocks saving
        // without a message.
        if (confirmButton.isEnabled()) {
            saveSettings();
            // The sessionStore object itself is stored at paceIndex.
            AppGlobals.settings.targetPaces.put(paceIndex, AppGlobals.sessionStore);
            finish();
        }
    }

    /*package*/ void deleteCheckedItems() {
        TargetPaceSettingFragment fragment = getListFragment();
        // The index is read before removal, and rows and entries share one order. Removing them
        // one at a time keeps both lists aligned. remove(int) here removes by position.
        for (CustomPreference preference : fragment.getCheckedPreferences()) {
            preference.rightButtonClickListener = null;
            int position = preferenceGroup.indexOfPreference(preference);
            preferenceGroup.removePreference(preference);
            AppGlobals.sessionStore.entries.remove(position);
        }
        fragment.clearCheckedPreferences();
        AppGlobals.sessionStore.entryCount = preferenceGroup.getPreferenceCount();
        // IDLE fits because nothing is checked after the clear above.
        toolbarListEdit.mode = ToolbarState.IDLE;
        renumberItems();
        updateItemCount();
        toolbarListEdit.updateToolbar();
    }

    /*package*/ void moveItem(CustomPreference preference, int from, int to) {
        // The entries at from and to are swapped, while the row is moved to position to. Numbers
        // and the toolbar are then refreshed, and the list scrolls so that the moved row stays in
        // view.
        DeviceSetting moved = AppGlobals.sessionStore.entries.get(from);
        AppGlobals.sessionStore.entries.set(from, AppGlobals.sessionStore.entries.get(to));
        AppGlobals.sessionStore.entries.set(to, moved);
        preferenceGroup.movePreference(preference, to);
        renumberItems();
        updateToolbarState();
        getListFragment().scrollToPreference(preference);
    }

    /*package*/ boolean isNameUsed(String name) {
        // The pace's own slot and empty slots are skipped. TextUtils.equals also treats two null
        // names as equal, and with no profiles the result is false.
        SparseArray<DeviceProfile> profiles = AppGlobals.settings.targetPaces;
        int size = profiles.size();
        for (int i = 0; i < size; i++) {
            int key = profiles.keyAt(i);
            if (key != paceIndex) {
                DeviceProfile profile = profiles.get(key);
                if (profile != null && TextUtils.equals(name, profile.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*package*/ static int[] getDefaultTargetTime() {
        // The default offset in seconds is split into {minutes, seconds}, so 330 gives {5, 30}.
        int seconds = OffsetResolver.resolveOffset(false);
        return new int[]{seconds / 60, seconds % 60};
    }
}
