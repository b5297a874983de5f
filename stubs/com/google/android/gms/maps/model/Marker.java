// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap (position, info window state); it draws nothing, so texts, icon and visibility are not kept.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> map;
    private final LatLng position;
    private boolean infoWindowShown;

    /** Made by the stand-in GoogleMap, which keeps its markers in {@code map}. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
    }

    public void setSnippet(String snippet) {
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setVisible(boolean visible) {
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.remove(this);
    }
}
