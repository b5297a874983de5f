package com.epson.pulsenseview.view.eventmarker;

import lombok.Data;

/**
 * Position of the selected event marker on the map.
 */
@Data
public class EventMarkerLatLng {
    public double latitude;
    public double longitude;
}
