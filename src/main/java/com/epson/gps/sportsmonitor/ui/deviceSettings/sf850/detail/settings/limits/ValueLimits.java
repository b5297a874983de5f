/*
 * Holds the default altitude mode and the count bounds of -500..9999 that RecordLimits applies to
 * ALTITUDE waypoints.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.core.data.track.AltitudeMode;

public final class ValueLimits {
    public static final int defaultKind = AltitudeMode.DEFAULT;

    public static Range<Integer> valueRange() {
        return new Range<>(-500, 9999, 0);
    }
}
