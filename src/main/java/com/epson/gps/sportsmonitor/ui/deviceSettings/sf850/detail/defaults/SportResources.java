/*
 * Unit defaults that SettingsDefaults.createDefaultSetup copies into a new waypoint: energyId
 * fills speedUnit, distanceId fills distanceUnit and paceId fills altitudeUnit.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.DistanceUnit;
import com.epson.gps.core.data.track.SpeedUnit;

public final class SportResources {
    public static final int energyId = SpeedUnit.DEFAULT;
    public static final int distanceId = DistanceUnit.DEFAULT;
    public static final int paceId = AltitudeMode.DEFAULT;
}
