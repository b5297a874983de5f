package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;

/**
 * Lists the interval profiles held in AppGlobals.settings.intervalProfiles, and shows an empty message
 * when there are none.
 */
public final class ActivityIntervalList extends DialogHost {

    ListView listView;
    private CustomTextView emptyView;

    int mode;

    IntervalListAdapter adapter;
    SparseList<ConfigProfile> intervals;

    @Override public final CharSequence getTitleText() {
        return new ResourceText(R.string.interval_list_toolbar_title);
    }

    @Override public final int getLayoutResId() {
        return R.layout.common_dialog_list;
    }

    @Override public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // Holds the same intervalProfiles object as the global settings, so profiles saved elsewhere show
        // up once the adapter is notified.
        this.intervals = AppGlobals.settings.intervalProfiles;
        this.listView = (ListView) findViewById(R.id.list);
        this.emptyView = (CustomTextView) findViewById(R.id.empty);
        this.mode = ModelLimits.maxCount(AppGlobals.manager);
        this.adapter = new IntervalListAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new IntervalItemClickListener(this));
        this.emptyView.setTextId(R.string.interval_list_empty_message);
        updateEmptyState();
    }

    @Override public final void onResume() {
        super.onResume();
        // Runs again on return so that profiles saved while another screen was on top are
        // reflected in the list.
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (this.intervals.hasValues()) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // Notifies even when only visibility changed, so the rows always match the current
        // intervalProfiles.
        this.adapter.notifyDataSetChanged();
    }

}
