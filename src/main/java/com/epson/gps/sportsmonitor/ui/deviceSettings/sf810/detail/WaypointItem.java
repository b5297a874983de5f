/*
 * Holds one waypoint row's resolved address text, which starts empty until a lookup fills it,
 * together with a ReverseGeocodeTask reference for the list activity.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;

final class WaypointItem {
    final ActivityWaypointList owner;

    public String text;
    public ReverseGeocodeTask marker;

    WaypointItem(ActivityWaypointList activityWaypointList) {
        owner = activityWaypointList;
        text = "";
    }
}
