/*
 * Builds the lap-detail settings screen from its XML resource and wires the same change and
 * checked listeners into every leaf preference. It then checks the item that matches the
 * activity's stored lap type. The two select items get right-hand buttons: one opens the list
 * dialog, the other launches ActivityScreenLines. Every other item is read-only and only shows a
 * toast when changed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.epson.gps.config.ItemLayoutKind;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ResourceIdMapper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

public final class LapDetailPreferenceFragment extends BasePreferenceFragment {
    /**
     * Host activity whose lapConfig all the listeners read and write; it also supplies screenIndex
     * for the lines screen.
     */
    final ActivityScreenLapDetail activity;
    private final CheckableStateListener2 checkableStateListener = new CheckableStateListener2(this);
    private final LapDetailPreferenceChangeListener preferenceChangeListener = new
            LapDetailPreferenceChangeListener(this);
    /**
     * One-shot flag that ListDialogClickListener2 sets to true; the first select-item
     * checked-change that follows clears it.
     */
    boolean suppressChange = false;

    public LapDetailPreferenceFragment(ActivityScreenLapDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.enableSingleChoice();
        super.onCreate(savedInstanceState);
        setPreferencesFromResource(R.xml.pref_screen_lapdetail);
        for (int i = 0; i < this.preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
            attachListeners(this.preferenceManager.preferenceScreen.getPreference(i));
        }
        // Checks the item whose key resource id is the label of the stored lap type.
        setCheckedPreferenceByResId(ActivityScreenLapDetail.labelForLapOption(this.activity.lapConfig.type));
    }

    private void attachListeners(CustomPreference preference) {
        // Categories get no listeners themselves; their children are visited recursively, so
        // nested groups of any depth are covered.
        if (preference instanceof CustomPreferenceCategory) {
            CustomPreferenceCategory category = (CustomPreferenceCategory) preference;
            for (int i = 0; i < category.getPreferenceCount(); ++i) {
                attachListeners(category.getPreference(i));
            }
            return;
        }

        preference.changeListener = this.preferenceChangeListener;
        preference.checkedListener = this.checkableStateListener;
    }

    @Override
    public final void onPreferenceViewCreated(CustomPreference preference, View view) {
        super.onPreferenceViewCreated(preference, view);
        switch (preference.keyResId) {
            case R.string.key_dev_screen_lap_detail_select_2item:
                preference.rightButtonClickListener = new ScreenLinesRequest3Listener(this);
                return;
            case R.string.key_dev_screen_lap_detail_select_1item:
                preference.rightButtonClickListener = new ListDialogClickListener2(this,
                        preference);
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean onPreferenceCheckedChanged(CustomPreference preference, boolean changed) {
        switch (preference.keyResId) {
            case R.string.key_dev_screen_lap_detail_select_2item:
            case R.string.key_dev_screen_lap_detail_select_1item:
                // A raised flag swallows exactly this one change: the flag is cleared and false is
                // returned without calling syncChecked.
                if (this.suppressChange) {
                    this.suppressChange = false;
                    return false;
                }
                preference.syncChecked();
                return true;
            default:
                // A change to any other item only shows a toast and reports true; an unchanged
                // call is left to the base class.
                if (changed) {
                    Toast.makeText(getActivity(), preference.getKey() + "is ReadOnly", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    return super.onPreferenceCheckedChanged(preference, changed);
                }
        }
    }

    @Override
    public final void onPreferenceAttached(CustomPreference preference) {
        super.onPreferenceAttached(preference);
        if (preference.keyResId == R.string.key_dev_screen_lap_detail_select_1item) {
            CustomListDialogPreference listPreference = (CustomListDialogPreference) preference;
            // Entries come from ResourceIdMapper for layout kind a with argument 0. The cast
            // throws ClassCastException if this key is bound to another preference type.
            listPreference.setEntriesResIds(ResourceIdMapper.getValueIds(AppGlobals.manager, ItemLayoutKind
                    .a, 0));
            // Seeds the preference with the label id of lapConfig.first;
            // LapDetailPreferenceChangeListener reads it back through getDefaultValue.
            preference.defaultValue = ResourceIdMapper.getLabelId(activity.lapConfig.first);
        }
    }
}
