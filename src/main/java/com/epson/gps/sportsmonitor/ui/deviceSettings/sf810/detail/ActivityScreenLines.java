/*
 * Hosts LinesFragment for one screen. onCreateCompleted fills the package-private fields with the
 * shared slots and blocks lists of AppGlobals.settings.screenSettings, the screen index and the
 * request code, and only then creates the fragment with this activity.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.os.Bundle;

import com.epson.gps.config.QuadConfig;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;

import java.util.ArrayList;

/**
 * Hosts LinesFragment. The REQUEST extra chooses the title, and SCREEN_INDEX defaults to
 * 0.
 */
public final class ActivityScreenLines extends DialogHost {

    int screenIndex;
    int requestCode;
    private LinesFragment linesFragment;
    private SyncData syncData;
    /**
     * These are the same list objects as in the global screenSettings, so changes made through
     * them reach the shared settings.
     */
    ArrayList<QuadConfig> slots;
    ArrayList<TripleConfig> blocks;

    @Override public final CharSequence getTitleText() {
        return "";
    }

    @Override public final int getLayoutResId() {
        return R.layout.activity_screen_detail;
    }

    @Override public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        this.syncData = AppGlobals.settings;
        this.slots = this.syncData.screenSettings.slots;
        this.blocks = this.syncData.screenSettings.blocks;

        Intent intent = getIntent();
        this.screenIndex = intent.getIntExtra("SCREEN_INDEX", 0);

        int title = 0;

        // A missing REQUEST calls finish(), which only schedules closing; the rest of the method
        // still runs, and the default title is used.
        this.requestCode = intent.getIntExtra("REQUEST", -1);
        if (this.requestCode == -1) {
            this.finish();
        }

        // Request 1 and any unlisted value use the first title; only 2 uses the second.
        switch(this.requestCode) {
            case 1:
                title = R.string.screen_lines_title0;
                break;
            case 2:
                title = R.string.screen_lines_title1;
                break;
            default:
                title = R.string.screen_lines_title0;
                break;
        }

        this.setTitle(title);

        this.linesFragment = new LinesFragment(this);
        this.getFragmentManager().beginTransaction().replace(R.id.container, this.linesFragment).commit();
    }

}
