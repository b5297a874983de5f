/*
 * Click handler for the waypoint list's header row; each click pushes a new WaypointMapFragment
 * onto the fragment stack.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class HeaderClickListener extends BlockUIViewClickListener {
   final WaypointListFragment owner;

   public HeaderClickListener(WaypointListFragment owner, BlockUiStatus blockUiStatus) {
      // The BlockUiStatus is handed to the base listener, which decides whether onClicked runs.
      super(blockUiStatus);
      this.owner = owner;
   }

   public final void onClicked(View view) {
      WaypointMapFragment fragment = new WaypointMapFragment();
      this.owner.pushFragment(fragment);
   }
}
