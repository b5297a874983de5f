/*
 * Runs the data page's settings screen. It takes the SettingsRecord at SCREEN_INDEX from
 * head.entries of the measurement's SettingGroup, loads the rows from an XML resource, and checks
 * the row that matches the record's mode. The shared change and check listeners sit on every leaf
 * row and write the mode and paper size back into the record. Right buttons either reset and click
 * the list-dialog row or push a detail screen with REQUEST 3.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.SettingsRecord;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

public final class SecondaryDisplaySettingsFragment extends DetailPreferenceFragment {

    /**
     * Index into head.entries, also passed on as SCREEN_INDEX; it reads as 0 when the argument is
     * missing.
     */
    int screenIndex;
    SettingGroup deviceSettings;
    SettingsRecord setting;
    // set by a right button click so that the following uncheck is ignored once
    boolean dialogConfirmed = false;

    private final SecondaryPreferenceChangeListener changeListener = new SecondaryPreferenceChangeListener(this);
    private final SecondaryCheckableStateHandler checkListener = new SecondaryCheckableStateHandler(this);

    @Override
    public CharSequence getTitle() {
        return new ResourceText(R.string.main_settings_datapage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.enableSingleChoice();
        super.onCreate(savedInstanceState);

        screenIndex = getArguments().getInt("SCREEN_INDEX", 0);
        deviceSettings = DetailArgsReader.findMeasurementConfig(getArguments());
        // Unlike on the display page, the record comes from head.entries, and no rows are added in
        // code; all of them come from the XML resource.
        setting = deviceSettings.head.entries.get(screenIndex);

        setPreferencesFromResource(R.xml.sf850_dat03_data01);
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
        int keyResId = R.id.d0ss_dat03d01_pref1;
        // getMode() is a 1-based index into deviceKindMap. Only the value 2 (CUSTOM) moves the
        // check to pref2; anything else, including an unfilled 0, keeps pref1.
        switch (EnumMapsB.deviceKindMap[setting.getMode() - 1]) {
            case 2:
                keyResId = R.id.d0ss_dat03d01_pref2;
                break;
        }
        setCheckedPreferenceByResId(keyResId);
    }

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
        switch (pref.keyResId) {
            // pref1 resets its dialog value and raises dialogConfirmed before clicking; pref2
            // pushes a detail screen.
            case R.id.d0ss_dat03d01_pref1:
                pref.rightButtonClickListener = new SecondaryListDialogClickListener(this, pref);
                break;
            case R.id.d0ss_dat03d01_pref2:
                pref.rightButtonClickListener = new SecondaryOpenScreenListener(this);
                break;
        }
    }

    @Override
    public boolean onPreferenceCheckedChanged(CustomPreference pref, boolean value) {
        // For the two choice rows, checks and unchecks are handled the same way. Right after a
        // right-button click, the flag is consumed and false is returned once; otherwise
        // syncChecked runs and true is returned.
        switch (pref.keyResId) {
            case R.id.d0ss_dat03d01_pref1:
            case R.id.d0ss_dat03d01_pref2:
                if (dialogConfirmed) {
                    dialogConfirmed = false;
                    return false;
                }
                pref.syncChecked();
                return true;
        }

        // For any other row, a check shows a short toast naming its key and returns true; unchecks
        // go to the base class.
        if (value) {
            Toast.makeText(getActivity(), pref.getKey() + "is ReadOnly", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onPreferenceCheckedChanged(pref, value);
    }

    @Override
    public void onPreferenceAttached(CustomPreference pref) {
        super.onPreferenceAttached(pref);

        switch (pref.keyResId) {
            case R.id.d0ss_dat03d01_pref1:
                ((CustomListDialogPreference) pref).setEntriesResIds(ResourceIds.getLevelResIds(DeviceKind.DEFAULT, 0));
                pref.defaultValue = ResourceIds.getLevelStringRes(setting.getPaperSize());
                break;
        }
    }


}
