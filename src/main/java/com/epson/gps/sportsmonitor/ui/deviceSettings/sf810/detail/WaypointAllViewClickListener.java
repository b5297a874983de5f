/*
 * Opens ActivityWaypointAllView when the waypoint list's view is clicked, through
 * BlockUIViewClickListener built with the list activity. No extras are passed and no result is
 * requested.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class WaypointAllViewClickListener extends BlockUIViewClickListener {
    final ActivityWaypointList list;

    public WaypointAllViewClickListener(ActivityWaypointList list) {
        super(list);
        this.list = list;
    }

    @Override
    public void onClicked(View view) {
        Intent intent = new Intent(list, ActivityWaypointAllView.class);
        list.startActivity(intent);
    }
}
