/*
 * List adapter with a fixed number of rows (the owner's waypointCount), one per waypoint slot.
 * Each row shows either a placeholder, for an empty slot, or the waypoint's name and its
 * reverse-geocoded address. It starts an address lookup the first time a filled row is drawn.
 * Later redraws read the address stored in the owner's pendingLookups.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.R;
import com.google.android.gms.maps.model.LatLng;

final class WaypointAdapter extends BaseAdapter {
   final WaypointListFragment owner;

   public final Object getItem(int position) {
      return this.getWaypoint(position);
   }

   public WaypointAdapter(WaypointListFragment owner) {
       this.owner = owner;
      // The owner's activity must already be attached, because the inflater comes from it.
      this.inflater = (LayoutInflater)owner.getActivity().getSystemService("layout_inflater");
   }

   private final LayoutInflater inflater;

    public final int getCount() {
        // The count is the owner's fixed slot count, not the number of stored waypoints, so empty
        // slots still get rows.
        return owner.waypointCount;
    }

   private Waypoint getWaypoint(int index) {
      return this.owner.waypointSet.get(index);
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View view, ViewGroup parent) {
      View itemView;
      if(view == null) {
         // Rows reuse the header layout; header_divider serves as the address line.
         itemView = this.inflater.inflate(R.layout.list_header_waypoint, (ViewGroup)null);
      } else {
         itemView = view;
      }

      CustomTextView titleView = (CustomTextView)itemView.findViewById(R.id.header_text);
      TextView detailView = (TextView)itemView.findViewById(R.id.header_divider);
      Waypoint wp = this.getWaypoint(position);
      // Empty slot: placeholder title in the default color, with the address line hidden.
      if(wp == null) {
         titleView.setTextId(R.string.STR_COMMON_04_01_01);
         detailView.setText("");
         titleView.setTextColor(ColorResources.getColor(R.color.text_title_default));
         detailView.setVisibility(View.GONE);
      } else {
         titleView.setTextCharSequence(WaypointListFragment.formatWaypointName(wp));
         AddressLookup rec = this.owner.pendingLookups.get(position);
         // No record means no lookup yet. startLookup stores a record with an empty address at
         // once, so the next redraw shows blank text instead of starting a second lookup.
         if(rec == null) {
            detailView.setText("");
            WaypointListFragment.startLookup(this.owner, position, new LatLng(wp.getLatitude(), wp.getLongitude()));
         } else {
            detailView.setText(rec.address);
         }

         titleView.setTextColor(ColorResources.getColor(R.color.text_time_enabled));
         detailView.setVisibility(View.VISIBLE);
      }

      return itemView;
   }
}
