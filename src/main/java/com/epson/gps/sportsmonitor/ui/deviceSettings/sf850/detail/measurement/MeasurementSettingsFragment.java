/*
 * Shows the five key_dev_user_hrzone range preferences and keeps them in step with entries 0 to 4
 * of the profile in AppGlobals.gpsState. setupContent walks the XML preference tree, gives every
 * leaf a shared change listener and binds each zone in mode 0. Mode 0 loads the values and
 * installs the picker listeners and the order validator. onStart rebinds in mode 1, which only
 * refreshes the summary text and picker values. When a dialog commits, the change listener writes
 * the pair back into the profile entry and rebinds it in mode 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.config2.PageEntry;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementSettingsFragment extends DetailPreferenceFragment {
    /**
     * Measurement configuration looked up from the fragment arguments in onCreate.
     */
    SettingGroup settings;

    /**
     * Same object as AppGlobals.gpsState; its profile entries are both read and written here, so
     * edits land directly in that shared state.
     */
    private DeviceSettings deviceConfig;

    /**
     * Leaf preferences collected by setupContent. onStart iterates this list, so it relies on
     * setupContent having filled it first.
     */
    private List<CustomPreference> preferences;
    private final PreferenceChangeListener changeListener = new PreferenceChangeListener();

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.device_settings_measurement_range_title);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must be loaded before setupContent walks the preference screen.
        setPreferencesFromResource(R.xml.measurement_settings_fragment);
        deviceConfig = AppGlobals.gpsState;
        settings = DetailArgsReader.findMeasurementConfig(getArguments());
    }

    @Override
    public final void setupContent(Bundle savedInstanceState) {
        preferences = new ArrayList<>();
        int i = 0;
        while (i < preferenceManager.preferenceScreen.getPreferenceCount()) {
            CustomPreference pref = preferenceManager.preferenceScreen.getPreference(i);
            registerPreference(preferenceManager.preferenceScreen.getPreference(i));
            // the index only advances while the entry at i is still the one just registered
            if (pref == preferenceManager.preferenceScreen.getPreference(i)) {
                i++;
            }
        }

        getActivity().setTitle(getTitle());
    }

    @Override
    public final boolean isDismissBlocked() {
        // The base result is ignored: this method pops back with a result and always reports true.
        super.isDismissBlocked();

        popWithResult();

        return true;
    }

    private void registerPreference(CustomPreference pref) {
        // Categories are containers only: their children are registered recursively, while the
        // category itself gets no listener and is not stored in preferences.
        if (pref instanceof CustomPreferenceCategory) {
            CustomPreferenceCategory group = (CustomPreferenceCategory) pref;
            for (int i = 0; i < group.getPreferenceCount(); ++i) {
                registerPreference(group.getPreference(i));
            }
        } else {
            pref.changeListener = changeListener;
            preferences.add(pref);
        }
        // Runs for categories as well as leaves; bindPreference does nothing for any key other
        // than the five zone keys.
        bindPreference(0, pref);
    }

    @Override
    public final void onStart() {
        super.onStart();

        for (CustomPreference pref : preferences) {
            bindPreference(1, pref);
        }
    }

    /**
     * pref selects the mode: 0 is the first bind, 1 is a refresh. Keys hrzone1 through hrzone5 map
     * to profile entries 0 through 4; any other key is ignored.
     */
    private void bindPreference(int pref, CustomPreference preference) {
        switch (preference.keyResId) {
            case R.string.key_dev_user_hrzone1:
                setupRangePreference(pref, preference, 0);
                break;
            case R.string.key_dev_user_hrzone2:
                setupRangePreference(pref, preference, 1);
                break;
            case R.string.key_dev_user_hrzone3:
                setupRangePreference(pref, preference, 2);
                break;
            case R.string.key_dev_user_hrzone4:
                setupRangePreference(pref, preference, 3);
                break;
            case R.string.key_dev_user_hrzone5:
                setupRangePreference(pref, preference, 4);
                break;
        }
    }

    final void saveRangeValues(int index, CustomPreference preference) {
        // The pair is in the order setupRangePreference stores it, so element 0 goes back to the
        // end value and element 1 to the start value. A preference of another type throws
        // ClassCastException.
        int[] values = (int[]) ((CustomNumberRangePickerDialogPreference) preference).getDefaultValue();
        PageEntry page = deviceConfig.profile.getEntries().get(index);
        page.setEndValue(values[0]);
        page.setStartValue(values[1]);
    }

    private void setupRangePreference(int pref, CustomPreference preference, int index) {
        preference.setTextColorMode(0);

        PageEntry page = deviceConfig.profile.getEntries().get(index);
        int maxValue = page.endValue;
        int minValue = page.startValue;

        // Example: endValue 150 and startValue 120 give "150 <mid text> 120", with the end value
        // printed first.
        preference.setSummaryText(String.format("%1$d %3$s %2$d",
                maxValue, minValue,
                getString(R.string.dailog_pref_numberpicker_range_mid)
        ));

        // provide values to dialog controls
        CustomNumberRangePickerDialogPreference pickerPreference =
                (CustomNumberRangePickerDialogPreference) preference;
        // Same order as the summary and as saveRangeValues: end value first, start value second.
        pickerPreference.setValues(new int[]{maxValue, minValue});

        // Only the first bind sets the default value and installs the listeners and validator.
        // Refreshes in mode 1 reload the values but leave the installed handlers as they are.
        if (pref == 0) {
            preference.defaultValue = new int[]{maxValue, minValue};
            // The start and end listeners keep start strictly below end while scrolling, and the
            // positive button refuses to close unless that order holds.
            pickerPreference.startListener =
                    new MaxPickerSyncListener(pickerPreference);
            pickerPreference.endListener =
                    new MinPickerSyncListener(pickerPreference);
            pickerPreference.positiveClickListener =
                    new RangeOrderValidator(pickerPreference);
        }
    }

    private class PreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {
        @Override
        public final boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
            // Every value is accepted here.
            return true;
        }

        @Override
        public final void onPreferenceChanged(CustomPreference preference) {
            // Save first, then rebind in mode 1, so the summary and pickers are rebuilt from the
            // entry just written.
            switch (preference.keyResId) {
                case R.string.key_dev_user_hrzone1:
                    saveRangeValues(0, preference);
                    setupRangePreference(1, preference, 0);
                    break;
                case R.string.key_dev_user_hrzone2:
                    saveRangeValues(1, preference);
                    setupRangePreference(1, preference, 1);
                    break;
                case R.string.key_dev_user_hrzone3:
                    saveRangeValues(2, preference);
                    setupRangePreference(1, preference, 2);
                    break;
                case R.string.key_dev_user_hrzone4:
                    saveRangeValues(3, preference);
                    setupRangePreference(1, preference, 3);
                    break;
                case R.string.key_dev_user_hrzone5:
                    saveRangeValues(4, preference);
                    setupRangePreference(1, preference, 4);
                    break;
            }
        }
    }

}
