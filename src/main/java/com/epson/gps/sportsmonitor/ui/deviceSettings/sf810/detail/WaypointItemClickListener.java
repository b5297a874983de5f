/*
 * Opens ActivityWaypointSetting for a tapped waypoint row. It passes the row's index under
 * WAYPOINT_INDEX and requests a result with request code 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

final class WaypointItemClickListener extends BlockUIItemClickListener {
    final ActivityWaypointList list;

    public WaypointItemClickListener(ActivityWaypointList list) {
        super(list);
        this.list = list;
    }

    @Override
    public void onItemClicked(View view, int position, long id) {
        // Position 0 and positions past the adapter count are ignored. Accepted positions are
        // shifted by the header count, so with one header, position 1 sends index 0.
        if ((position <= 0) || (position > list.adapter.getCount())) {
            return;
        }
        final int index = position - list.listView.getHeaderViewsCount();
        final Intent intent = new Intent(list, ActivityWaypointSetting.class);
        intent.putExtra("WAYPOINT_INDEX", index);
        list.startActivityForResult(intent, 1);
    }
}
