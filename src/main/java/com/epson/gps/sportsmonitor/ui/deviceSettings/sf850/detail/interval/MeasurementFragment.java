/*
 * Lists the interval measurement profiles passed in the fragment arguments and opens the detail
 * screen for a tapped row. onCreateView finds the list and the empty-text view. onReady, which
 * needs those views, reads the records, wires the adapter and click listener, and syncs once.
 * dispatchResult runs again on each resume and needs items and adapter, which only onReady sets.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;

public final class MeasurementFragment extends DetailFragmentBase {
    MeasurementAdapter adapter;
    private CustomTextView emptyText;
    /**
     * The number of rows the adapter reports; onReady sets it to 3 whatever items holds.
     */
    int itemCount;
    ListView listView;
    /**
     * The profiles by row position, read from the arguments through DetailArgsReader.
     */
    SparseList<ConfigProfile> items;

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.STR_GPS_SET_01_15_01);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.fragment_list_with_empty, viewGroup, false);
        this.listView = (ListView) inflate.findViewById(R.id.waypoint_list);
        this.emptyText = (CustomTextView) inflate.findViewById(R.id.empty_text);
        return inflate;
    }

    @Override
    public final void onReady(Bundle bundle) {
        this.items = DetailArgsReader.getRecordList(getArguments());
        this.itemCount = 3;
        this.adapter = new MeasurementAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        this.emptyText.setTextId(R.string.STR_INTERVAL_01_06_01);
        // Sets the empty-text visibility and binds the rows as soon as the adapter is attached.
        dispatchResult();
        getActivity().setTitle(getTitle());
    }

    @Override
    public final void onResume() {
        super.onResume();
        dispatchResult();
    }

    private void dispatchResult() {
        // The empty text shows only when items has no values, yet three rows still render.
        if (this.items.hasValues()) {
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
        }
        // Makes the list rebind its visible rows from the current contents of items.
        this.adapter.notifyDataSetChanged();
    }
}
