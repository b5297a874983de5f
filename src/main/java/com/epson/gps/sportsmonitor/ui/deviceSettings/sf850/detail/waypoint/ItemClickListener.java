/*
 * Opens WaypointEditFragment for a tapped waypoint row, passing the waypoint index and the list
 * fragment as its target.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIItemClickListener;

final class ItemClickListener extends BlockUIItemClickListener {
   final WaypointListFragment owner;

   public ItemClickListener(WaypointListFragment owner, BlockUiStatus blockUiStatus) {
      super(blockUiStatus);
      this.owner = owner;
   }

   public final void onItemClicked(View view, int position, long id) {
      // Position 0 is the header row, so it is skipped.
      if(position > 0 && position <= this.owner.adapter.getCount()) {
         // The header count is subtracted, so with one header position 1 maps to waypoint index 0.
         int waypointIndex = position - this.owner.listView.getHeaderViewsCount();
          WaypointEditFragment fragment = new WaypointEditFragment();
         Bundle args = new Bundle();
         args.putInt("WAYPOINT_INDEX", waypointIndex);
         fragment.setArguments(args);
         // Request code 0 is what WaypointListFragment.onFragmentResult checks when the editor
         // returns.
         fragment.setTargetFragment(this.owner, 0);
         owner.pushFragment(fragment);
      }

   }
}
