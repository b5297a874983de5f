// Stand-in for Google Maps' BitmapDescriptor: names a marker image (a drawable, or the default pin in a hue); nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
