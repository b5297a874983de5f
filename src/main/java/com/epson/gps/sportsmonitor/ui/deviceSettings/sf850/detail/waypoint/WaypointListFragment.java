/*
 * List screen for up to 40 waypoint slots held in the shared GPS state. A clickable header opens
 * the map, and each row opens the editor. Addresses are filled in lazily. The adapter calls
 * startLookup for rows with no record, WaypointAddressCallback stores the result, and cancelLookup
 * drops a record so the next redraw resolves it again. pendingLookups is the state shared by these
 * steps, keyed by waypoint index.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.GeocodeRequest;
import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;

public final class WaypointListFragment extends DetailFragmentBase {
   WaypointAdapter adapter;
   SparseList<Waypoint> waypointSet;
   ListView listView;
   Context context;
   private CustomTextView emptyText;
   /**
    * Keyed by waypoint index; an entry exists from the start of a lookup until it is cancelled,
    * and holds the resolved address once it arrives.
    */
   SparseArray<AddressLookup> pendingLookups = new SparseArray();
   int waypointCount;

   public final CharSequence getTitle() {
      return new ResourceText(R.string.STR_GPS_SET_01_26_01);
   }

   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_list_with_empty, container, false);
   }

   public final void onReady(Bundle savedInstanceState) {
      super.onReady(savedInstanceState);
      // The list works on the shared waypoint collection directly, so edits made elsewhere show up
      // on the next redraw.
      this.waypointSet = AppGlobals.gpsState.waypoints;
      this.context = this.getActivity();
      View view = this.getView();
      if(view != null) {
         this.emptyText = (CustomTextView)view.findViewById(R.id.empty_text);
         this.listView = (ListView)view.findViewById(R.id.waypoint_list);
         View headerView = this.getActivity().getLayoutInflater().inflate(R.layout.list_header_waypoint, (ViewGroup)null);
         CustomTextView headerText = (CustomTextView)headerView.findViewById(R.id.header_text);
         headerText.setTextId(R.string.STR_WAYPOINT_01_04_01);
         headerView.findViewById(R.id.header_divider).setVisibility(View.GONE);
         headerView.setOnClickListener(new HeaderClickListener(this, this.getBlockUIStatus()));
         headerView.setBackgroundResource(R.drawable.list_header_background);
         this.listView.addHeaderView(headerView);
         // The list always has 40 rows, filled or empty.
         this.waypointCount = 40;
         this.emptyText.setTextId(R.string.STR_WAYPOINT_01_08_01);
         // Must run after emptyText is assigned, because dispatchResult dereferences it.
         this.dispatchResult();
         this.adapter = new WaypointAdapter(this);
         this.listView.setAdapter(this.adapter);
         this.listView.setOnItemClickListener(new ItemClickListener(this, this.getBlockUIStatus()));
      }

   }

   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Keys are copied first because cancelLookup removes entries, and removing while indexing
      // the SparseArray would skip some of them.
      ArrayList indices = new ArrayList();

      int keyIndex;
      for(keyIndex = 0; keyIndex < this.pendingLookups.size(); ++keyIndex) {
         Integer key = this.pendingLookups.keyAt(keyIndex);
         indices.add(key);
      }

      Iterator iterator = indices.iterator();

      while(iterator.hasNext()) {
         keyIndex = ((Integer)iterator.next()).intValue();
         this.cancelLookup(keyIndex);
      }

      // The redraw finds no records, so every visible row starts a fresh lookup.
      this.adapter.notifyDataSetChanged();
   }

   private void dispatchResult() {
      if(this.waypointSet.hasValues()) {
         this.emptyText.setVisibility(View.GONE);
      } else {
         this.emptyText.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Removing the record first makes any result that still arrives for this index be dropped by
    * WaypointAddressCallback.
    */
   private void cancelLookup(int waypointIndex) {
      AddressLookup lookup = this.pendingLookups.get(waypointIndex);
      this.pendingLookups.remove(waypointIndex);
      if(lookup != null) {
         lookup.task.cancel(false);
      }

   }

   public static String formatWaypointName(Waypoint waypoint) {
      String wpname;
      // Unnamed waypoints are named from their timestamp as month.day_hour.minute; month 3, day 7,
      // 9:05 gives "03.07_09.05".
      if(StringUtils2.isBlank(waypoint.name)) {
         wpname = String.format("%1$02d.%2$02d_%3$02d.%4$02d", new Object[]{Integer.valueOf(waypoint.month), Integer.valueOf(waypoint.day), Integer.valueOf(waypoint.hour), Integer.valueOf(waypoint.minute)});
      } else {
         wpname = waypoint.name;
      }

      return wpname;
   }

   public final void onFragmentResult(int requestCode, int resultCode, Intent data) {
      if(requestCode == 0) {
         // -1 is Activity.RESULT_OK; only a confirmed edit with an index clears that row's
         // address.
         if(resultCode == -1 && data != null) {
            int waypointIndex = data.getIntExtra("WAYPOINT_INDEX", -1);
            if(waypointIndex != -1) {
               // The edited waypoint may have moved, so its address is dropped and re-resolved on
               // the redraw.
               this.cancelLookup(waypointIndex);
               this.adapter.notifyDataSetChanged();
               this.dispatchResult();
            }
         }
      }

   }

   static void startLookup(WaypointListFragment owner, int waypointIndex, LatLng position) {
      AddressLookup lookup = new AddressLookup(owner);
      // The record is stored before the task starts, so a redraw in between does not start a
      // duplicate lookup.
      owner.pendingLookups.put(waypointIndex, lookup);
      lookup.task = new ReverseGeocodeTask();
      // Looper.myLooper() is the calling thread's looper; called from getView, this is the UI
      // thread.
      GeocodeRequest request = new GeocodeRequest(owner.context, position, new WaypointAddressCallback(owner, waypointIndex), Looper.myLooper());
      lookup.task.execute(new GeocodeRequest[]{request});
   }
}
