/*
 * Opens the detail editor for a tapped alarm row. The list position is turned into a zero-based
 * alarm index, which is passed as an argument to a new AlarmPreferenceFragment pushed by the
 * owning AlarmListFragment.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class AlarmItemClickListener extends BlockUIItemClickListener {

    private final AlarmListFragment fragment;

    public AlarmItemClickListener(AlarmListFragment fragment, BlockUiStatus blockUiStatus) {
        super(blockUiStatus);
        this.fragment = fragment;
    }

    @Override
    public final void onItemClicked(View view, int position, long id) {
        // Header rows come first in the ListView, so subtracting their count gives the alarm
        // index. With one header, position 3 maps to index 2, and tapping the header gives -1,
        // which the check below ignores.
        int i = position - this.fragment.listView.getHeaderViewsCount();
        if (i < 0) i = -1;
            if ((i != -1) && (i <= this.fragment.count)) {

            AlarmPreferenceFragment alarmFragment = new AlarmPreferenceFragment();
            DetailArgsBuilder argsBuilder = new DetailArgsBuilder();
            argsBuilder.setIndex(i);
            Bundle args = argsBuilder.args;
            alarmFragment.setArguments(args);
            this.fragment.pushFragment(alarmFragment);
        }
    }

}
