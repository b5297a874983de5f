/*
 * Shows the target pace choices. buildNames fills paceNames with one fixed name when the model
 * allows at most one level. Otherwise it adds the name of each non-null profile in targetPaces in
 * key order, and in both cases it ends with the free-pace entry. The fragment made in
 * onCreateCompleted works from these fields. firstStart skips the rebuild on the first onStart,
 * because onCreateCompleted has just built the names. Every later onStart rebuilds them and
 * reattaches the fragment's listeners to each preference, so changes to AppGlobals.settings made
 * while the screen was stopped show up.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.util.SparseArray;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTargetPaceTop extends DialogHost {

    /**
     * Cleared in onStop, so only the onStart that follows creation skips the rebuild.
     */
    private boolean firstStart;
    private TargetPaceSettingsFragment paceFragment;
    /*package*/ SyncData paceData;
    /*package*/ boolean singlePace;
    /*package*/ CharSequence[] paceNames;
    /*package*/ List<CustomPreference> preferences;


    @Override
    public final int getLayoutResId() {
        return R.layout.act_target_pace_top;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.str_sports_setting_switch_activity_target_pace);
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        paceData = AppGlobals.settings;
        // A limit of 0 or 1 levels both count as a single pace.
        singlePace = ModelLimits.maxLevels(AppGlobals.manager) <= 1;
        firstStart = true;
        buildNames();

        paceFragment = new TargetPaceSettingsFragment(this);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, paceFragment)
                .commit();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!firstStart) {
            buildNames();
            // preferences must be non-null by the time a later onStart runs.
            for (CustomPreference preference : preferences) {
                paceFragment.attachListeners(preference);
            }
        }
    }

    @Override
    public final void onStop() {
        firstStart = false;
        super.onStop();
    }

    private void buildNames() {
        ArrayList<CharSequence> array = new ArrayList<>();
        if (singlePace) {
            array.add(new ResourceText(R.string.str_common_target_pace_name_01));
        } else {
            SparseArray<DeviceProfile> array1 = paceData.targetPaces;
            // Null slots are skipped, so list positions can differ from targetPaces keys.
            for (int i = 0; i < array1.size(); i++) {
                DeviceProfile entry = array1.get(array1.keyAt(i));
                if (entry != null) {
                    array.add(entry.name);
                }
            }
        }
        array.add(new ResourceText(R.string.str_common_target_pace_name_free));
        paceNames = ArrayUtils.toCharSequenceArray(array);
    }

    /*package*/ int getFreePaceIndex() {
        // The free entry is always last, so two paces plus free gives 2.
        return paceNames.length - 1;
    }

    /*package*/ static int getFirstPaceIndex() {
        // The first pace is always at list position 0, even when slot 0 of targetPaces is empty.
        return 0;
    }

}
