/*
 * Walks every Waypoint in DeviceSettings.waypoints by position and skips null entries. It replaces
 * LEGACY speed, distance and altitude units with defaults, then fixes count according to the
 * altitude unit.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import android.util.SparseArray;

import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.DistanceUnit;
import com.epson.gps.core.data.track.SpeedUnit;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;

public final class RecordLimits {
    public static final int defaultStyle = SpeedUnit.DEFAULT;
    public static final int defaultFormat = DistanceUnit.DEFAULT;

    public static boolean sanitizeRecords(DeviceSettings subj) {
        SparseArray<Waypoint> recs = subj.waypoints;
        boolean result = false;
        for (int i = 0; i < recs.size(); i++) {
            // keyAt(i) turns the position into the sparse key, so only stored entries are visited
            // and gaps between keys are not.
            Waypoint rec = recs.get(recs.keyAt(i));
            if (rec != null) {
                if (rec.speedUnit == SpeedUnit.LEGACY) {
                    rec.speedUnit = defaultStyle;
                    result = true;
                }
                if (rec.distanceUnit == DistanceUnit.LEGACY) {
                    rec.distanceUnit = defaultFormat;
                    result = true;
                }
                if (rec.altitudeUnit == AltitudeMode.LEGACY) {
                    rec.altitudeUnit = ValueLimits.defaultKind;
                    result = true;
                }
                // This runs after the LEGACY replacement, so a replaced altitude unit is judged by
                // its new default value.
                if (rec.altitudeUnit == AltitudeMode.ALTITUDE) {
                    Integer value = rec.count;
                    Range<Integer> range = ValueLimits.valueRange();
                    if (range.needsCorrection(value)) {
                        rec.count = range.correct(value).intValue();
                        result = true;
                    }
                } else {
                    // Non-ALTITUDE waypoints always get count 0, and this assignment does not set
                    // result; sameSportsConfig likewise ignores count for them.
                    rec.count = 0;
                }
            }
        }
        return result;
    }
}
