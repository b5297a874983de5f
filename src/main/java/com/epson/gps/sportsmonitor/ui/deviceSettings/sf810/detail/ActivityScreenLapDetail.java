/*
 * Shows the lap detail editor for the screenSettings.blocks entry chosen by SCREEN_INDEX, which is
 * 0 when the extra is absent, and installs LapDetailPreferenceFragment with this activity. One
 * static helper turns a stored lap option into one of the two choice labels, and the other turns a
 * chosen label back into an option.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.core.model.config.LapOption;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;

public final class ActivityScreenLapDetail extends DialogHost {

    private LapDetailPreferenceFragment fragment;
    int screenIndex;
    private SyncData syncData;
    TripleConfig lapConfig;

    @Override public final CharSequence getTitleText() {
        return new ResourceText(R.string.lap_detail_title);
    }

    @Override public final int getLayoutResId() {
        return R.layout.activity_screen_detail;
    }

    @Override public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        Intent intent = this.getIntent();
        this.screenIndex = intent.getIntExtra("SCREEN_INDEX", 0);

        this.syncData = AppGlobals.settings;
        // Keeps the live block from the shared settings, not a copy, and the index must be within
        // blocks or get throws.
        this.lapConfig = this.syncData.screenSettings.blocks.get(this.screenIndex);

        this.setTitle(R.string.lap_detail_title);

        this.fragment = new LapDetailPreferenceFragment(this);
        this.getFragmentManager().beginTransaction().replace(R.id.container, this.fragment).commit();
    }

    // Maps a lap option to the string resource of its label.
    static int labelForLapOption(int option) {
        // option is 1-based into itemLayoutKind; only ordinal 2 selects the two-item label, and
        // every other ordinal gets the single-item one.
        int mapped = SettingsSwitchMap.itemLayoutKind[option - 1];
        int label = R.string.key_dev_screen_lap_detail_select_1item;
        switch (mapped) {
            case 2:
                label = R.string.key_dev_screen_lap_detail_select_2item;
                break;
            default:
                break;
        }
        return label;
    }

    // Maps a label string resource back to its lap option.
    static int lapOptionForLabel(int label) {
        int option;
        // Unknown labels fall back to LapOption.FIRST.
        switch (label) {
            case R.string.key_dev_screen_lap_detail_select_1item:
                option = LapOption.FIRST;
                break;
            case R.string.key_dev_screen_lap_detail_select_2item:
                option = LapOption.SECOND;
                break;
            default:
                option = LapOption.FIRST;
                break;
        }
        return option;
    }

}
