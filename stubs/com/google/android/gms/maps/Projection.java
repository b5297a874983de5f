// Stand-in for Google Maps' Projection: the visible region worked out by the stand-in GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

    private final VisibleRegion visibleRegion;

    Projection(LatLngBounds bounds) {
        visibleRegion = new VisibleRegion(bounds);
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
