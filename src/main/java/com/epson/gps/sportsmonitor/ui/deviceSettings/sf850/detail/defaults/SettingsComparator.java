/*
 * Decides field by field whether two Record, ConfigProfile, DeviceProfile or Waypoint settings
 * differ. Each public method checks header fields first, then walks the per-entry lists through a
 * private helper. Every check that finds a difference throws ComparisonAbortException, which the
 * enclosing catch turns into true. Because the catch takes any Throwable, runtime errors also
 * yield true, for example a null field, a missing list element, or a unit of 0 that indexes a
 * switch table at -1. Switch tables from ComparatorSwitchMaps select which value field is compared
 * for each mode.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.setting.Parameter;
import com.epson.gps.setting.RateType;
import com.epson.gps.setting.Record;
import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.Waypoint;

// Each comparison returns true when the two values differ.
public final class SettingsComparator {
    /**
     * The order is name, then rate, then count (only when the rate is COUNTED), then entries, and
     * the first mismatch ends the check.
     */
    public static boolean sameMeasurementSet(Record lhs, Record rhs) {
        try {
            if (!StringUtils2.isEqualIgnoringNull(lhs.name, rhs.name)) {
                throw new ComparisonAbortException();
            } else if (lhs.rate != rhs.rate) {
                throw new ComparisonAbortException();
            } else if (lhs.rate == RateType.COUNTED && lhs.count != rhs.count) {
                throw new ComparisonAbortException();
            } else {
                // The loop length comes from lhs alone. A FIXED rate compares only entry 0, while
                // COUNTED with count 4 compares entries 0 to 3, and that count is already known to
                // be equal on both sides.
                int count = lhs.rate == RateType.FIXED ? 1 : lhs.count;
                for (int i = 0; i < count; i++) {
                    Parameter lp = lhs.entries.get(i);
                    Parameter rp = rhs.entries.get(i);
                    // A true from the helper means this entry pair differs, and it is rethrown so
                    // that one catch reports it.
                    if (sameParameter(lp, rp)) {
                        throw new ComparisonAbortException();
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            return true;
        }
    }

    private static boolean sameParameter(Parameter lhs, Parameter rhs) {
        try {
            if (lhs.unit != rhs.unit) {
                throw new ComparisonAbortException();
            }
            // The units are already equal, so indexing by lhs alone is enough. TIME compares
            // channel, DISTANCE compares the THRESHOLD value, and any other unit compares nothing
            // more.
            switch (ComparatorSwitchMaps.lapUnitTypes[lhs.unit - 1]) {
                case 1:
                    if (lhs.channel != rhs.channel) {
                        throw new ComparisonAbortException();
                    }
                    break;
                case 2:
                    if (lhs.getThreshold(SettingKey.THRESHOLD) != rhs.getThreshold(SettingKey.THRESHOLD)) {
                        throw new ComparisonAbortException();
                    }
                    break;
            }
            return false;
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Follows the same pattern as sameMeasurementSet: name, offset mode, then sampleCount for
     * SAMPLED or stride for STRIDED, then the settings list.
     */
    public static boolean sameRecord(ConfigProfile lhs, ConfigProfile rhs) {
        try {
            if (!StringUtils2.isEqualIgnoringNull(lhs.name, rhs.name)) {
                throw new ComparisonAbortException();
            } else if (lhs.offset != rhs.offset) {
                throw new ComparisonAbortException();
            } else if (lhs.offset == LinkMode.SAMPLED && lhs.sampleCount != rhs.sampleCount) {
                throw new ComparisonAbortException();
            } else if (lhs.offset == LinkMode.STRIDED && lhs.stride != rhs.stride) {
                throw new ComparisonAbortException();
            } else {
                // STRIDED compares one GpsConfig; every other mode compares sampleCount entries,
                // so SAMPLED with 5 checks indices 0 to 4.
                int count = lhs.offset == LinkMode.STRIDED ? 1 : lhs.sampleCount;
                for (int i = 0; i < count; i++) {
                    GpsConfig ls = lhs.settings.get(i);
                    GpsConfig rs = rhs.settings.get(i);
                    if (sameGSegment(ls, rs)) {
                        throw new ComparisonAbortException();
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Checks run in a fixed order: mode and its mode-specific value, firstState, level, the
     * tertiary value, unit and its unit-specific value, secondState, flags, and finally the
     * quaternary value.
     */
    private static boolean sameGSegment(GpsConfig lhs, GpsConfig rhs) {
        try {
            if (lhs.mode != rhs.mode) {
                throw new ComparisonAbortException();
            }
            // INTERVAL modes compare interval and VALUE modes compare the primary RAW value; other
            // modes go straight to the state checks.
            switch (ComparatorSwitchMaps.repeatModes[lhs.mode - 1]) {
                case 1:
                    if (lhs.interval != rhs.interval) {
                        throw new ComparisonAbortException();
                    }
                    break;
                case 2:
                    if (lhs.getPrimaryValue(SettingKey.RAW) != rhs.getPrimaryValue(SettingKey.RAW)) {
                        throw new ComparisonAbortException();
                    }
                    break;
            }
            if (lhs.firstState != rhs.firstState) {
                throw new ComparisonAbortException();
            } else if (lhs.level != rhs.level) {
                throw new ComparisonAbortException();
            } else if (lhs.getTertiaryValue(SettingKey.RAW) != rhs.getTertiaryValue(SettingKey.RAW)) {
                throw new ComparisonAbortException();
            } else if (lhs.unit != rhs.unit) {
                throw new ComparisonAbortException();
            } else {
                // The unit field is looked up in the program-mode table: CHANNEL compares channel
                // and SECONDARY compares the secondary RAW value.
                switch (ComparatorSwitchMaps.programModes[lhs.unit - 1]) {
                    case 1:
                        if (lhs.channel != rhs.channel) {
                            throw new ComparisonAbortException();
                        }
                        break;
                    case 2:
                        if (lhs.getSecondaryValue(SettingKey.RAW) != rhs.getSecondaryValue(SettingKey.RAW)) {
                            throw new ComparisonAbortException();
                        }
                        break;
                }
                if (lhs.secondState != rhs.secondState) {
                    throw new ComparisonAbortException();
                } else if (lhs.flags != rhs.flags) {
                    throw new ComparisonAbortException();
                } else if (lhs.getQuaternaryValue(SettingKey.RAW) != rhs.getQuaternaryValue(SettingKey.RAW)) {
                    throw new ComparisonAbortException();
                } else {
                    return false;
                }
            }
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * The header order is name, state, count when the state is ONE, then the profile-level mode,
     * all before any entry is looked at.
     */
    public static boolean sameProfile(DeviceProfile lhs, DeviceProfile rhs) {
        try {
            if (!StringUtils2.isEqualIgnoringNull(lhs.name, rhs.name)) {
                throw new ComparisonAbortException();
            } else if (lhs.state != rhs.state) {
                throw new ComparisonAbortException();
            } else if (lhs.state == State.ONE && lhs.count != rhs.count) {
                throw new ComparisonAbortException();
            } else if (lhs.mode != rhs.mode) {
                throw new ComparisonAbortException();
            } else {
                // State ZERO compares only entry 0; otherwise count entries are compared, and for
                // ONE that count is already equal on both sides.
                int count = lhs.state == State.ZERO ? 1 : lhs.count;
                for (int i = 0; i < count; i++) {
                    // lhs is passed as owner because both states already match, which lets the
                    // helper know whether the mode fields apply.
                    if (sameProfileEntry(lhs, lhs.entries.get(i), rhs.entries.get(i))) {
                        throw new ComparisonAbortException();
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * The RAW interval is always compared; mode and its rate or offset are checked only when the
     * owner's state is ONE.
     */
    private static boolean sameProfileEntry(DeviceProfile owner, DeviceSetting lhs, DeviceSetting rhs) {
        try {
            if (lhs.getInterval(SettingKey.RAW) != rhs.getInterval(SettingKey.RAW)) {
                throw new ComparisonAbortException();
            }
            if (owner.state == State.ONE) {
                if (lhs.mode != rhs.mode) {
                    throw new ComparisonAbortException();
                }
                // RATE modes compare rate and OFFSET modes compare the RAW offset; other modes
                // need only equal mode values.
                switch (ComparatorSwitchMaps.deviceSettingModes[lhs.mode - 1]) {
                    case 1:
                        if (lhs.rate != rhs.rate) {
                            throw new ComparisonAbortException();
                        }
                        break;
                    case 2:
                        if (lhs.getOffset(SettingKey.RAW) != rhs.getOffset(SettingKey.RAW)) {
                            throw new ComparisonAbortException();
                        }
                        break;
                }
            }
            return false;
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Count matters only for ALTITUDE waypoints, which matches RecordLimits zeroing count for
     * every other altitude unit. Latitude and longitude are always compared.
     */
    public static boolean sameSportsConfig(Waypoint lhs, Waypoint rhs) {
        try {
            if (!StringUtils2.isEqualIgnoringNull(lhs.name, rhs.name)) {
                throw new ComparisonAbortException();
            } else if (lhs.altitudeUnit != rhs.altitudeUnit) {
                throw new ComparisonAbortException();
            } else if (lhs.altitudeUnit == AltitudeMode.ALTITUDE && lhs.count != rhs.count) {
                throw new ComparisonAbortException();
            } else if (lhs.getLatitude() != rhs.getLatitude()) {
                throw new ComparisonAbortException();
            } else if (lhs.getLongitude() != rhs.getLongitude()) {
                throw new ComparisonAbortException();
            } else {
                return false;
            }
        } catch (Throwable th) {
            return true;
        }
    }
}
