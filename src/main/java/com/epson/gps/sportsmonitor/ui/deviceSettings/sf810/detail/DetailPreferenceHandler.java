/*
 * Builds a detail settings screen with three list preferences, one per activity slot. Each list
 * picks an auto-lap record or the "add" entry for its slot, and the choice is stored in the host
 * activity's lapData. onCreate inflates the screen and walks it, giving every leaf preference the
 * shared change listener and collecting it in activity.previews. When a preference is attached,
 * applyPreferenceState reads the matching OptionSetting and stores it as a default. The static
 * applyPreferenceChange writes a list choice back with applyListSelection, then redraws that row
 * with updateSelection at stage 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.util.SparseArray;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.PrimaryMode;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

import java.util.ArrayList;

public final class DetailPreferenceHandler extends BasePreferenceFragment {

    /**
     * One adapter, built around this handler, is shared as changeListener by every leaf preference
     * found in onCreate.
     */
    private final PreferenceChangeAdapter listener = new PreferenceChangeAdapter(this);
    /**
     * Host whose previews, lapData, lapNames and singleLap fields this handler reads and updates;
     * all per-screen state lives there, not here.
     */
    final ActivityATLapTop activity;

    public DetailPreferenceHandler(ActivityATLapTop activity) {
        super();

        this.activity = activity;
    }

    /**
     * Static entry that redraws pref at stage 1, so the list's current value is set rather than
     * its stored default.
     */
    static void refreshPreference(DetailPreferenceHandler handler, CustomPreference pref) {
        handler.applyPreferenceState(1, pref);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh list is installed before the preferences are walked, so running onCreate again
        // does not keep entries from an earlier screen.
        activity.previews = new ArrayList();
        this.setPreferencesFromResource(R.xml.sf810_detail_handler);

        // Only top-level items are looped here; attachListeners recurses into categories.
        for(int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
            CustomPreference pref = preferenceManager.preferenceScreen.getPreference(i);
            this.attachListeners(pref);
        }

    }

    /**
     * Depth-first walk. Categories only recurse and get no listener themselves. Each non-category
     * preference gets the shared listener and is appended to previews in screen order.
     */
    private void attachListeners(CustomPreference pref) {
        if(pref instanceof CustomPreferenceCategory) {
            CustomPreferenceCategory category = (CustomPreferenceCategory)pref;
            int count = category.getPreferenceCount();

            for(int i = 0; i < count; ++i) {
                CustomPreference child = category.getPreference(i);
                this.attachListeners(child);
            }

        } else {
            pref.changeListener = this.listener;
            activity.previews.add(pref);
        }
    }

    @Override
    public final boolean onPreferenceCheckedChanged(CustomPreference pref, boolean radio) {
        // A radio-style change is handled here: it shows the notify message and returns true
        // without calling the superclass. Every other change goes to the superclass.
        if(radio) {
            this.showStatusToast(pref, R.string.MSG_NML_NOTIFY_SETTING_05);
            return true;
        } else {
            return super.onPreferenceCheckedChanged(pref, radio);
        }
    }

    @Override
    public final void onPreferenceAttached(CustomPreference pref) {
        // The superclass attach runs first, then stage 0 stores each list's default from the
        // current option.
        super.onPreferenceAttached(pref);
        this.applyPreferenceState(0, pref);
    }

    /**
     * Keys other than the three activity keys are ignored, so other preferences on the screen pass
     * through unchanged.
     */
    private void applyPreferenceState(int stage, CustomPreference pref) {
        // Key-to-slot mapping: R.string.key_dev_atlap_activity_run to 0,
        // R.string.key_dev_atlap_activity_bike to 2, R.string.key_dev_atlap_activity_walk to 1.
        // applyPreferenceChange must use the same pairs.
        switch(pref.keyResId) {
            case R.string.key_dev_atlap_activity_run:
                this.updateSelection(stage, pref, 0);
                return;
            case R.string.key_dev_atlap_activity_bike:
                this.updateSelection(stage, pref, 2);
                return;
            case R.string.key_dev_atlap_activity_walk:
                this.updateSelection(stage, pref, 1);
            default:
        }
    }

    // Stage 0 stores the default value; later stages set the current selection.
    final void updateSelection(int stage, CustomPreference pref, int index) {
        // Preferences that isAvailable rejects are left untouched.
        if(!this.isAvailable(pref)) {
            return;
        }

        // With no auto-lap records the row is drawn in color mode 1. The summary is set only at
        // stage 0, so a stage 1 redraw keeps whatever summary the row already had.
        if(!activity.lapData.autoLapRecords.hasValues()) {
            pref.setTextColorMode(1);
            if(stage == 0) {
                pref.setSummary(R.string.STR_00_02_03_00);
            }
        } else {
            pref.setTextColorMode(0);
            OptionSetting option = activity.lapData.workoutData.get(index);
            // pref must be a CustomListDialogPreference here. Its entries are replaced by lapNames
            // before any position is chosen, so the positions set below index that same array.
            CustomListDialogPreference listPref = (CustomListDialogPreference)pref;
            listPref.setEntries(activity.lapNames);

            // Only VALUE_1 makes the slot point at a record; any other mode takes the last branch,
            // which selects the add entry.
            if(option.primaryMode == PrimaryMode.VALUE_1) {
                // In single-lap mode the first list item stands for the record, and firstValue is
                // not read.
                if(activity.singleLap) {
                    pref.setSummary(R.string.STR_00_02_03_01);
                    if (stage == 0) {
                        pref.defaultValue = ActivityATLapTop.indexOfFirstItem();
                    } else {
                        listPref.setValue(ActivityATLapTop.indexOfFirstItem());
                    }
                } else {
                    // firstValue is a key into autoLapRecords. The record's name is shown and then
                    // searched for in lapNames by text. For example, if the record is named
                    // "Track" and lapNames holds that text at position 2, stage 0 stores default 2
                    // and later stages select entry 2.
                    Record record = activity.lapData.autoLapRecords.get(option.firstValue);
                    pref.setSummaryText(record.name);
                    int position = ArrayUtils.indexOfText(activity.lapNames, record.name);
                    if (stage == 0) {
                        pref.defaultValue = position;
                    } else {
                        listPref.setValue(position);
                    }
                }
            } else {
                // This is the same summary as the no-records case, and the list points at the add
                // entry.
                pref.setSummary(R.string.STR_00_02_03_00);
                if(stage == 0) {
                    pref.defaultValue = ActivityATLapTop.indexOfAddItem(activity);
                } else {
                    listPref.setValue(ActivityATLapTop.indexOfAddItem(activity));
                }
            }

        }
    }

    /**
     * Writes the list choice back into option slot index. Picking the entry equal to
     * ActivityATLapTop.indexOfAddItem(activity) selects DEFAULT, and any other entry selects RECORD.
     */
    final void applyListSelection(CustomPreference pref, int index) {
        // getValue must hold an Integer position in lapNames; it is unboxed in the comparison
        // below.
        CustomListDialogPreference listPref = (CustomListDialogPreference)pref;
        Integer selected = (Integer) listPref.getValue();
        OptionSetting option = activity.lapData.workoutData.get(index);

        // Only the add entry's position chooses VALUE_0, and firstValue is then left as it was.
        if(ActivityATLapTop.indexOfAddItem(activity) == selected) {
            option.primaryMode = PrimaryMode.VALUE_0;
        } else {
            option.primaryMode = PrimaryMode.VALUE_1;
            // In single-lap mode only the mode changes and firstValue is kept.
            if(!activity.singleLap) {
                CharSequence selectedName = activity.lapNames[selected];
                String name = selectedName.toString();
                SparseArray records = activity.lapData.autoLapRecords;

                // Pick the record whose name matches the selected entry.
                for(int i = 0; i < records.size(); ++i) {
                    int key = records.keyAt(i);
                    Record record = (Record)records.get(key);
                    if(record != null && name.equals(record.name)) {
                        option.setFirstValue(key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes the list choice into its slot, then redraws at stage 1 so the summary and value show
     * the option just stored. Swapping the two calls would redraw from the old option.
     */
    static void applyPreferenceChange(DetailPreferenceHandler handler, CustomPreference pref) {
        switch(pref.keyResId) {
            case R.string.key_dev_atlap_activity_bike:
                handler.applyListSelection(pref, 2);
                handler.updateSelection(1, pref, 2);
                break;
            case R.string.key_dev_atlap_activity_run:
                handler.applyListSelection(pref, 0);
                handler.updateSelection(1, pref, 0);
                return;
            case R.string.key_dev_atlap_activity_walk:
                handler.applyListSelection(pref, 1);
                handler.updateSelection(1, pref, 1);
                return;
            default:
                break;
        }
    }
}
