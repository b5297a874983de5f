/*
 * Shows the list of lap entries passed in through the fragment arguments. onReady wires the list
 * view to a LapListAdapter and a LapItemClickListener; both read this fragment's package-visible
 * listView, itemCount and lapItems. It then loads the records and draws the list. refresh runs
 * again on each resume to toggle the title and redraw rows, and it depends on the fields that
 * onReady assigns.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;

public final class LapListFragment extends DetailFragmentBase {

    private CustomTextView titleView;
    ListView listView;
    int itemCount;
    private LapListAdapter adapter;
    SparseList<Record> lapItems;

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.DTID_LAP_SETTINGS);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_lap_list, container, false);
    }

    @Override
    public final void onReady(final Bundle savedInstanceState) {
        final View rootView = getView();
        if (rootView == null)
            return;
        listView = (ListView) rootView.findViewById(R.id.fs_lap_list);
        titleView = (CustomTextView) rootView.findViewById(R.id.fs_lap_list_title);
        adapter = new LapListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LapItemClickListener(this, getBlockUIStatus()));
        titleView.setTextId(R.string.DTID_LAP_1ST);
        // Records are read from the arguments, but the row count is set separately, so the list
        // shows three rows however many records lapItems holds.
        lapItems = DetailArgsReader.getSegmentList(getArguments());
        itemCount = 3;
        refresh();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // The title is visible only while the list holds no values. notifyDataSetChanged then
        // makes the adapter rebuild its rows from lapItems.
        if (lapItems.hasValues()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
