package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

/** A distance as formatted by FragmentGpsLogList.formatDistance, with its unit's string resource. */
final class DistanceText {
    String text;
    int unitResId;
}
