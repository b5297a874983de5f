/*
 * Builds the settings screen for one display page of the device. It reads the measurement's
 * SettingGroup from the arguments, takes the Command2 block at SCREEN_INDEX and adds one
 * single-choice row per item category. setupContent hangs the shared change and check listeners on
 * every leaf row, then checks the row that matches the block's stored mode; those listeners write
 * choices back into setting and deviceSettings.head. Right buttons either open a list-dialog row
 * or push a detail screen. The dialogConfirmed flag changes how the next uncheck of pref1, pref4
 * or pref5 is answered.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

/**
 * Settings of one display page; the checked preference selects the item category of the page.
 */
public final class DisplaySettingsFragment extends DetailPreferenceFragment {

    /**
     * Index into head.blocks, also passed on as SCREEN_INDEX to detail screens. Indexes 0 to 3
     * have titles, and 0 leaves out the pref10 row.
     */
    int screenIndex;
    /**
     * Measurement configuration found from the fragment arguments. Its head holds the blocks, plus
     * the priority and rate values that pref4 and pref5 edit.
     */
    SettingGroup deviceSettings;
    /**
     * Block of head.blocks at screenIndex. Its mode picks the checked row, and its second setting
     * backs pref1.
     */
    Command2 setting;

    // set by a right button click so that the following uncheck is ignored once
    boolean dialogConfirmed = false;

    /**
     * One instance of each listener is shared by all leaf rows; each holds this fragment so it can
     * write into setting and deviceSettings.
     */
    private final PreferenceChangeListener changeListener = new PreferenceChangeListener(this);
    private final CheckableStateHandler checkListener = new CheckableStateHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so the base class runs its setup with single choice
        // already enabled.
        super.enableSingleChoice();
        super.onCreate(savedInstanceState);

        // deviceSettings has to be read before setting, because setting is taken from its
        // head.blocks. A missing SCREEN_INDEX reads as 0, the top page.
        deviceSettings = DetailArgsReader.findMeasurementConfig(getArguments());
        screenIndex = getArguments().getInt("SCREEN_INDEX", 0);
        setting = deviceSettings.head.blocks.get(screenIndex);

        // After the XML resource is loaded, rows are added in this order: pref1 to pref6, then
        // pref8 before pref7, then pref10 if the page allows it.
        setPreferencesFromResource(R.xml.sf850_est02_display02);

        CustomPreference dialog;

        // pref1 gets a single-line entry array here; onPreferenceAttached later sets its entries
        // to the item list for CATEGORY_2.
        CustomPreference confirm = new CustomListDialogPreference(getActivity());
        confirm.setKeyResId(R.id.d0ss_est02d02_pref1);
        confirm.setTitle(R.string.d0ss_about_order);
        ((CustomListDialogPreference) confirm).setEntriesResIds(new int[]{R.array.d0ss_single_line});
        confirm.showRightButton();
        addPreferenceToGroup(confirm, preferenceManager.preferenceScreen);

        dialog = new CustomPreference(getActivity());
        dialog.setKeyResId(R.id.d0ss_est02d02_pref2);
        dialog.showRightButton();
        dialog.setTitle(R.string.d0ss_about_location);
        addPreferenceToGroup(dialog, preferenceManager.preferenceScreen);

        dialog = new CustomPreference(getActivity());
        dialog.setKeyResId(R.id.d0ss_est02d02_pref3);
        dialog.showRightButton();
        dialog.setTitle(R.string.d0ss_about_2ndlocation);
        addPreferenceToGroup(dialog, preferenceManager.preferenceScreen);

        CustomPreference profile = new CustomListDialogPreference(getActivity());
        profile.setKeyResId(R.id.d0ss_est02d02_pref4);
        profile.setTitle(R.string.d0ss_about_heartrate);
        ((CustomListDialogPreference) profile).setEntriesResIds(new int[]{R.array.d0ss_multiple_lines});
        // The right button of pref4 is shown only when head.hasRate() is true, and the one of
        // pref5 only when head.hasPriority() is true.
        if (deviceSettings.head.hasRate()) {
            profile.showRightButton();
        }
        addPreferenceToGroup(profile, preferenceManager.preferenceScreen);

        CustomPreference profile2 = new CustomListDialogPreference(getActivity());
        profile2.setKeyResId(R.id.d0ss_est02d02_pref5);
        profile2.setTitle(R.string.d0ss_about_position);
        ((CustomListDialogPreference) profile2).setEntriesResIds(new int[]{R.array.d0ss_multiple_lines});
        if (deviceSettings.head.hasPriority()) {
            profile2.showRightButton();
        }
        addPreferenceToGroup(profile2, preferenceManager.preferenceScreen);

        // pref6, pref8 and pref7 are plain rows with no right button; they can only be chosen by
        // checking them.
        CustomPreference contour = new CustomPreference(getActivity());
        contour.setKeyResId(R.id.d0ss_est02d02_pref6);
        contour.setTitle(R.string.d0ss_about_height);
        addPreferenceToGroup(contour, preferenceManager.preferenceScreen);

        CustomPreference speedUnit = new CustomPreference(getActivity());
        speedUnit.setKeyResId(R.id.d0ss_est02d02_pref8);
        speedUnit.setTitle(R.string.d0ss_about_bar);
        addPreferenceToGroup(speedUnit, preferenceManager.preferenceScreen);

        CustomPreference time = new CustomPreference(getActivity());
        time.setKeyResId(R.id.d0ss_est02d02_pref7);
        time.setTitle(R.string.d0ss_about_clock);
        addPreferenceToGroup(time, preferenceManager.preferenceScreen);

        // The page row exists only on pages other than screen 0. On screen 0, a stored mode of
        // CATEGORY_1 still makes setupContent target pref10, a key with no row there.
        if (screenIndex != 0) {
            CustomPreference pages = new CustomPreference(getActivity());
            pages.setKeyResId(R.id.d0ss_est02d02_pref10);
            pages.setTitle(R.string.d0ss_about_page);
            addPreferenceToGroup(pages, preferenceManager.preferenceScreen);
        }
    }

    @Override
    public CharSequence getTitle() {
        // Screens 0 to 3 have titles; any other index returns null.
        switch (screenIndex) {
            case 0:
                return new ResourceText(R.string.main_settings_toppage);
            case 1:
                return new ResourceText(R.string.main_settings_displaypage);
            case 2:
                return new ResourceText(R.string.main_settings_displaypage2);
            case 3:
                return new ResourceText(R.string.main_settings_displaypage3);
        }

        return null;
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {

        super.setupContent(savedInstanceState);

        {
            // preferences
            for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
                CustomPreference pref = preferenceManager.preferenceScreen.getPreference(i);
                attachListeners(pref);
            }
        }

        // RadioButton
        int keyResId = R.id.d0ss_est02d02_pref1;
        // setting.getMode() is used as a 1-based index into statusMap, so it must lie between 1
        // and the number of ItemCategory values. Example: a mode of CATEGORY_5 reads 4 and checks
        // pref4. A mode whose entry was never filled reads 0 and keeps pref1, as CATEGORY_2 (value
        // 1) does.
        switch (EnumMaps.statusMap[setting.getMode() - 1]) {
            case 2:
                keyResId = R.id.d0ss_est02d02_pref2;
                break;
            case 3:
                keyResId = R.id.d0ss_est02d02_pref3;
                break;
            case 4:
                keyResId = R.id.d0ss_est02d02_pref4;
                break;
            case 5:
                keyResId = R.id.d0ss_est02d02_pref5;
                break;
            case 6:
                keyResId = R.id.d0ss_est02d02_pref6;
                break;
            case 7:
                keyResId = R.id.d0ss_est02d02_pref8;
                break;
            case 8:
                keyResId = R.id.d0ss_est02d02_pref7;
                break;
            case 9:
                keyResId = R.id.d0ss_est02d02_pref10;
                break;
        }
        // Runs after the listeners are attached, so the check listener is already in place when
        // the first row is checked.
        setCheckedPreferenceByResId(keyResId);
    }

    /**
     * Categories only act as containers: the recursion descends into them, and only leaf rows
     * receive the listeners.
     */
    private void attachListeners(final CustomPreference pref) {
        if (pref instanceof CustomPreferenceCategory) {
            CustomPreferenceCategory category = (CustomPreferenceCategory) pref;
            for (int j = 0; j < category.getPreferenceCount(); ++j) {
                CustomPreference categoryPref = category.getPreference(j);
                attachListeners(categoryPref);
            }
        } else {
            pref.changeListener = changeListener;
            pref.checkedListener = checkListener;
        }
    }

    @Override
    public void onPreferenceViewCreated(CustomPreference pref, View view) {
        super.onPreferenceViewCreated(pref, view);
        // Right-button handlers are bound by key each time a row's view is created. Rows with no
        // case keep whatever rightButtonClickListener they already had.
        switch (pref.keyResId) {
            case R.id.d0ss_est02d02_pref1:
                // pref1 reloads its dialog value from setting before clicking, while pref4 and
                // pref5 click directly; all three raise dialogConfirmed. pref2 and pref3 push a
                // detail screen with REQUEST 1 and 2 instead.
                pref.rightButtonClickListener = new ListDialogClickListener(this, pref);
                break;
            case R.id.d0ss_est02d02_pref2:
                pref.rightButtonClickListener = new OpenPrimaryScreenListener(this);
                break;
            case R.id.d0ss_est02d02_pref3:
                pref.rightButtonClickListener = new OpenSecondaryScreenListener(this);
                break;
            case R.id.d0ss_est02d02_pref4:
                pref.rightButtonClickListener = new ClickRefreshListener(this, pref);
                break;
            case R.id.d0ss_est02d02_pref5:

                pref.rightButtonClickListener = new SimpleClickListener(this, pref);
                break;
        }
    }

    @Override
    public boolean onPreferenceCheckedChanged(CustomPreference pref, boolean value) {
        // A check is always answered with true here and never reaches the base class.
        if (value) {
            return true;
        }

        // Unchecking a list-dialog row (pref1, pref4 or pref5): right after a right-button click,
        // the flag is consumed and false is returned once. Otherwise the row runs syncChecked and
        // true is returned.
        switch (pref.keyResId) {
            case R.id.d0ss_est02d02_pref1:
            case R.id.d0ss_est02d02_pref4:
            case R.id.d0ss_est02d02_pref5:
                if (dialogConfirmed) {
                    dialogConfirmed = false;
                    return false;
                }
                pref.syncChecked();
                return true;
        }

        // Unchecks of any other row go to the base class.
        return super.onPreferenceCheckedChanged(pref, false);
    }

    @Override
    public void onPreferenceAttached(CustomPreference pref) {
        super.onPreferenceAttached(pref);

        // Entries and default values are filled in when the row is attached, using the values
        // stored at that moment.
        int value;
        switch (pref.keyResId) {
            case R.id.d0ss_est02d02_pref1:
                ((CustomListDialogPreference) pref).setEntriesResIds(ResourceIds.getItemResIds(ItemCategory.CATEGORY_2, 1));
                pref.defaultValue = ResourceIds.getItemStringRes(setting.getSecondSetting());
                break;
            case R.id.d0ss_est02d02_pref4:
                ((CustomListDialogPreference) pref).setEntriesResId(R.array.event_display_modes);
                value = R.string.c0sportsblacklogo00;
                // head.priority is a 1-based index into displayModeMap. Its results 1, 2 and 3
                // become logo00, logo01 and logo02, and an unfilled entry (0) also falls back to
                // logo00. PreferenceChangeListener maps the chosen string back to an AlarmMode
                // constant.
                switch (EnumMaps.displayModeMap[deviceSettings.head.priority - 1]) {
                    case 2:
                        value = R.string.c0sportsblacklogo01;
                        break;
                    case 3:
                        value = R.string.c0sportsblacklogo02;
                        break;
                }
                pref.defaultValue = value;
                break;
            case R.id.d0ss_est02d02_pref5:
                ((CustomListDialogPreference) pref).setEntriesResId(R.array.event_light_modes);
                value = R.string.c0sportsblacklogo00;
                // Same scheme for head.rate, using lightModeMap and NotificationMode. For example,
                // a rate of NotificationMode.THIRD reads 3 and shows logo02.
                switch (EnumMaps.lightModeMap[deviceSettings.head.rate - 1]) {
                    case 2:
                        value = R.string.c0sportsblacklogo01;
                        break;
                    case 3:
                        value = R.string.c0sportsblacklogo02;
                        break;
                }
                pref.defaultValue = value;
                break;
        }
    }

}
