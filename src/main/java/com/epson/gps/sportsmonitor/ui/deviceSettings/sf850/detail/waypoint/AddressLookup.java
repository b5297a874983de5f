/*
 * Holds one list row's reverse-geocode task and resolved address; the address starts empty so the
 * row shows blank text until resolved.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;

final class AddressLookup {
    final WaypointListFragment owner;
    AddressLookup(WaypointListFragment owner) {
        this.owner = owner;
        this.address = "";
    }
   public ReverseGeocodeTask task;
   public String address;
}
