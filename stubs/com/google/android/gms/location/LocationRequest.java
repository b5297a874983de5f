// Stand-in for Play services' LocationRequest: how often and from which platform provider the stand-in asks for fixes.
package com.google.android.gms.location;

import android.location.LocationManager;

public class LocationRequest {

    public static final int PRIORITY_LOW_POWER = 104;

    long interval;
    float smallestDisplacement;
    int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The platform provider takes no fastest interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Low power is served by the network provider, anything else by GPS. */
    String provider() {
        return priority == PRIORITY_LOW_POWER ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    }
}
