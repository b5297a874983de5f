/*
 * Declares a single callback that receives a tapped marker's start and end time strings.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

public interface IStressGraphEventMarkerTapListener {
    void onGraphTapEventMarker(String startTime, String endTime);
}
