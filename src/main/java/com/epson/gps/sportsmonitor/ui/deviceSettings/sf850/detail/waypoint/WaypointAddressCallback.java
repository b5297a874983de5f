/*
 * Stores a resolved address into the matching list row's lookup record and redraws the list.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

final class WaypointAddressCallback implements com.epson.gps.sportsmonitor.support.AddressCallback {
    final WaypointListFragment owner;

    public WaypointAddressCallback(WaypointListFragment owner, int waypointIndex) {
      this.owner = owner;
      this.wpindex = waypointIndex;
    }

   private final int wpindex;


   public final void onAddressResolved(String address) {
      AddressLookup lookup = this.owner.pendingLookups.get(this.wpindex);
      // A missing record means the lookup was cancelled and removed, so the late result is
      // dropped.
      if(lookup != null) {
         lookup.address = address;
         this.owner.adapter.notifyDataSetChanged();
      }

   }
}
