/*
 * Shows the layout choices for one device screen and writes the user's picks back into
 * ActivityScreenDetail's screen and sleepData. onCreate loads the layout, gives every non-category
 * row the shared change and checkable listeners, and checks the row matching screen.type.
 * onPreferenceAttached fills three list rows from the activity's data, and
 * onPreferenceValueUpdated copies their values back. onPreferenceViewCreated gives five rows a
 * right-button listener. skipNextToggle, when set, makes the next uncheck of one of the list rows
 * be refused once.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.config.ItemKind;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ResourceIdMapper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceScreen;

public final class ScreenDetailFragment extends BasePreferenceFragment {
    /**
     * One instance of each listener is shared by every row.
     */
    private final SettingsPreferenceChangeListener changeListener;
    private final CheckableStateListener checkableListener;
    /**
     * Read and reset in onPreferenceCheckedChanged. While it is true, the next uncheck of the
     * pace, hr or 1item row returns false.
     */
    boolean skipNextToggle = false;
    final ActivityScreenDetail activity;

    public ScreenDetailFragment(ActivityScreenDetail activity) {
        this.activity = activity;
        this.changeListener = new SettingsPreferenceChangeListener(this);
        this.checkableListener = new CheckableStateListener(this);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.enableSingleChoice();
        super.onCreate(savedInstanceState);
        setPreferencesFromResource(R.xml.screen_main_setting);
        // Visits each top-level preference; attachListeners descends into categories.
        for (int i = 0; i < this.preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
            attachListeners(this.preferenceManager.preferenceScreen.getPreference(i));
        }
        // The initially checked row is derived from screen.type through labelForItem.
        setCheckedPreferenceByResId(
                ActivityScreenDetail.labelForItem(this.activity.screen.type));
    }

    @Override
    public final void onPreferenceScreenBound(CustomPreferenceScreen screen) {
        super.onPreferenceScreenBound(screen);
        // Only screen index 0 loses this row; every other index keeps it.
        if (this.activity.screenIndex == 0) {
            removePreferenceByResId(R.string.key_dev_screen_nomal_detail_select_off);
        }
    }

    /**
     * Recurses through categories so that nested rows get listeners, while the categories
     * themselves get none.
     */
    private void attachListeners(CustomPreference preference) {
        if (preference instanceof CustomPreferenceCategory) {
            CustomPreferenceCategory category =
                    (CustomPreferenceCategory) preference;
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                attachListeners(category.getPreference(i));
            }
            return;
        }
        preference.changeListener = changeListener;
        preference.checkedListener = checkableListener;
    }

    @Override
    public final void onPreferenceViewCreated(CustomPreference preference,
                                        View view) {
        super.onPreferenceViewCreated(preference, view);
        // The 2item and 3item rows get listeners that hold only the fragment. The other three
        // listed rows get listeners that also hold the row, and all remaining keys are left
        // untouched.
        switch (preference.keyResId) {
            case R.string.key_dev_screen_nomal_detail_select_2item:
                preference.rightButtonClickListener =
                        new ScreenLinesRequest1Listener(this);
                return;
            case R.string.key_dev_screen_nomal_detail_select_3item:
                preference.rightButtonClickListener =
                        new ScreenLinesRequest2Listener(this);
                return;
            case R.string.key_dev_screen_nomal_detail_select_pace_and_graph:
                preference.rightButtonClickListener =
                        new PreferenceClickListener(this, preference);
                return;
            case R.string.key_dev_screen_nomal_detail_select_hr_and_graph:
                preference.rightButtonClickListener =
                        new ListDialogClickListener(this, preference);
                return;
            case R.string.key_dev_screen_nomal_detail_select_1item:
                preference.rightButtonClickListener =
                        new PreferenceRefreshClickListener(this, preference);
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean onPreferenceCheckedChanged(CustomPreference preference,
                                              boolean checked) {
        // Checking shows the warning and is accepted. Unchecking the three list rows runs
        // syncChecked unless skipNextToggle refuses it once, and unchecking any other row defers
        // to the base class.
        if (checked) {
            showWarning(preference);
            return true;
        }
        switch (preference.keyResId) {
            case R.string.key_dev_screen_nomal_detail_select_hr_and_graph:
            case R.string.key_dev_screen_nomal_detail_select_pace_and_graph:
            case R.string.key_dev_screen_nomal_detail_select_1item:
                // a toggle requested by a button listener is swallowed once
                if (this.skipNextToggle) {
                    this.skipNextToggle = false;
                    return false;
                }
                preference.syncChecked();
                return true;
            default:
                return super.onPreferenceCheckedChanged(preference, checked);
        }
    }

    @Override
    public final void onPreferenceAttached(CustomPreference preference) {
        super.onPreferenceAttached(preference);
        // These rows are cast to CustomListDialogPreference, so any other type under these keys
        // throws ClassCastException. Both line-count rows share one entries array and take their
        // values from sleepData.
        switch (preference.keyResId) {
            case R.string.key_dev_screen_nomal_detail_select_pace_and_graph:
                ((CustomListDialogPreference) preference).setEntriesResId(
                        R.array.setting_sf810_screen_lines_entries);
                // The stored rate becomes a label through labelForPrimaryOption, and
                // onPreferenceValueUpdated reverses it with primaryOptionForLabel.
                preference.defaultValue =
                        ActivityScreenDetail.labelForPrimaryOption(
                                this.activity.sleepData.rate);
                return;
            case R.string.key_dev_screen_nomal_detail_select_hr_and_graph:
                ((CustomListDialogPreference) preference).setEntriesResId(
                        R.array.setting_sf810_screen_lines_entries);
                preference.defaultValue = ActivityScreenDetail.labelForSecondaryOption(
                        this.activity.sleepData.range);
                return;
            case R.string.key_dev_screen_nomal_detail_select_1item:
                ((CustomListDialogPreference) preference).setEntriesResIds(
                        ResourceIdMapper.getItemIds(
                                AppGlobals.manager, ItemKind.KIND_B, 1));
                preference.defaultValue =
                        ResourceIdMapper.getTitleId(this.activity.screen.second);
                return;
            default:
                return;
        }
    }

    /**
     * Reverse of onPreferenceAttached: writes the row's Integer value back into sleepData or
     * screen. Keys other than these three are ignored.
     */
    static void onPreferenceValueUpdated(ScreenDetailFragment fragment, CustomPreference preference) {
        // The value is cast to Integer, so it must be a label or title id like the one set in
        // onPreferenceAttached.
        switch (preference.keyResId) {
            case R.string.key_dev_screen_nomal_detail_select_pace_and_graph:
                fragment.activity.sleepData.rate = ActivityScreenDetail.primaryOptionForLabel(
                        (Integer) preference.getDefaultValue());
                return;
            case R.string.key_dev_screen_nomal_detail_select_hr_and_graph:
                fragment.activity.sleepData.range = ActivityScreenDetail.secondaryOptionForLabel(
                        (Integer) preference.getDefaultValue());
                return;
            case R.string.key_dev_screen_nomal_detail_select_1item:
                // Resolves the chosen title id back to an item key, the reverse of the getTitleId
                // lookup in onPreferenceAttached.
                fragment.activity.screen.setSecond(
                        ResourceIdMapper.resolveItemKey(
                                (Integer) preference.getDefaultValue()));
                return;
            default:
                return;
        }
    }
}
