/*
 * Compares lap records, interval profiles, device profiles and waypoints field by field. Each
 * check runs its comparisons inside one try block, where a mismatch throws ComparisonException.
 * The catch of Throwable turns that, or any null access or failed lookup along the way, into the
 * answer. Entry helpers run in a loop whose length comes from the first argument's mode and count,
 * and they use EnumMaps tables to pick the field compared for a unit or mode. The first mismatch
 * ends the check.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.device.data.packet.ProfileMode;
import com.epson.gps.setting.Parameter;
import com.epson.gps.device.data.setting.RateMode;
import com.epson.gps.setting.Record;
import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.Waypoint;

// Each check returns true when the two values differ or cannot be compared.
public final class SettingsComparator {

    /**
     * Names are compared first with isEqualIgnoringNull; a name mismatch skips every other check.
     */
    public static boolean isRecordDifferent(Record rec1, Record rec2) {
        boolean different;
        try {
            if(StringUtils2.isEqualIgnoringNull(rec1.name, rec2.name)) {
                if(rec1.rate != rec2.rate) {
                    throw new ComparisonException();
                }

                if(rec1.rate == RateMode.COUNTED && rec1.count != rec2.count) {
                    throw new ComparisonException();
                }

                // Rate and count already match, so rec1's count serves both, and SINGLE compares
                // one entry. For example, COUNTED with count 3 compares entries 0, 1 and 2. If
                // rec2 holds fewer, the failed lookup or the null entry makes the result true.
                int count = rec1.rate == RateMode.SINGLE? 1: rec1.count;
                for(int i = 0; i < count; ++i) {
                    Parameter entry1 = rec1.entries.get(i);
                    Parameter entry2 = rec2.entries.get(i);
                    if(isParameterDifferent(entry1, entry2)) {
                        throw new ComparisonException();
                    }
                }

                different = false;
                return different;
            } else {
                throw new ComparisonException();
            }
        } catch (Throwable ignored) {
            different = true;
            return different;
        }
    }

    private static boolean isParameterDifferent(Parameter param1, Parameter param2) {
        boolean different;
        try {
            if(param1.unit != param2.unit) {
                throw new ComparisonException();
            }

            // The table turns the unit into a case number. DISTANCE compares channel, TIME
            // compares the VALUE threshold, and any other slot adds no check. A unit of 0, or one
            // beyond the table, indexes out of range, and the catch reports that as different.
            switch(EnumMaps.$EnumSwitchMap$com$epson$gps$device$data$setting$LapUnitType[param1.unit - 1]) {
                case 1:
                    if(param1.channel != param2.channel) {
                        throw new ComparisonException();
                    }
                    break;
                case 2:
                    if(param1.getThreshold(SettingKey.VALUE) != param2.getThreshold(SettingKey.VALUE)) {
                        throw new ComparisonException();
                    }
                    break;
            }

            different = false;
        } catch (Throwable ignored) {
            different = true;
        }

        return different;
    }

    public static boolean isProfileDifferent(ConfigProfile prof1, ConfigProfile prof2) {
        boolean different;
        try {
            if(StringUtils2.isEqualIgnoringNull(prof1.name, prof2.name)) {
                if(prof1.offset != prof2.offset) {
                    throw new ComparisonException();
                }

                // offset holds a LinkMode. SAMPLED also requires an equal sampleCount, and LINKED
                // an equal stride.
                if(prof1.offset == LinkMode.SAMPLED && prof1.sampleCount != prof2.sampleCount) {
                    throw new ComparisonException();
                }

                if(prof1.offset == LinkMode.LINKED && prof1.stride != prof2.stride) {
                    throw new ComparisonException();
                }

                // LINKED compares one setting; any other mode compares prof1.sampleCount settings.
                int count = prof1.offset == LinkMode.LINKED? 1: prof1.sampleCount;
                for(int i = 0; i < count; ++i) {
                    GpsConfig sample1 = prof1.settings.get(i);
                    GpsConfig sample2 = prof2.settings.get(i);
                    if(isConfigDifferent(sample1, sample2)) {
                        throw new ComparisonException();
                    }
                }

                different = false;
                return different;
            } else {
                throw new ComparisonException();
            }
        } catch (Throwable ignored) {
            different = true;
            return different;
        }
    }

    private static boolean isConfigDifferent(GpsConfig conf1, GpsConfig conf2) {
        boolean different;
        try {
            if(conf1.mode != conf2.mode) {
                throw new ComparisonException();
            }

            // Repeat mode FIRST compares interval, and SECOND compares the VALUE primary value.
            switch(EnumMaps.$EnumSwitchMap$com$epson$gps$device$data$interval$RepeatMode[conf1.mode - 1]) {
                case 1:
                    if(conf1.interval != conf2.interval) {
                        throw new ComparisonException();
                    }
                    break;
                case 2:
                    if(conf1.getPrimaryValue(SettingKey.VALUE) != conf2.getPrimaryValue(SettingKey.VALUE)) {
                        throw new ComparisonException();
                    }
                    break;
            }

            // level, unit and flags are compared in every mode.
            if(conf1.level != conf2.level) {
                throw new ComparisonException();
            }

            if(conf1.unit != conf2.unit) {
                throw new ComparisonException();
            }

            // Program unit FIRST compares channel, and SECOND compares the VALUE secondary value.
            switch(EnumMaps.$EnumSwitchMap$com$epson$gps$device$data$interval$ProgramMode[conf1.unit - 1]){
                case 1:
                    if(conf1.channel != conf2.channel) {
                        throw new ComparisonException();
                    }
                    break;
                case 2:
                    if(conf1.getSecondaryValue(SettingKey.VALUE) != conf2.getSecondaryValue(SettingKey.VALUE)) {
                        throw new ComparisonException();
                    }
                    break;
            }

            if(conf1.flags != conf2.flags) {
                throw new ComparisonException();
            }

            different = false;
        } catch (Throwable ignored) {
            different = true;
        }

        return different;
    }

    /**
     * Here the name test is a plain guard, and switch2 is compared for every mode.
     */
    public static boolean isDeviceProfileDifferent(DeviceProfile prof1, DeviceProfile prof2) {
        boolean different;
        try {
            if(!StringUtils2.isEqualIgnoringNull(prof1.name, prof2.name)) {
                throw new ComparisonException();
            }

            if(prof1.mode != prof2.mode) {
                throw new ComparisonException();
            }

            if(prof1.mode == ProfileMode.COUNTED && prof1.count != prof2.count) {
                throw new ComparisonException();
            }

            if(prof1.switch2 != prof2.switch2) {
                throw new ComparisonException();
            }

            // SINGLE compares one setting; COUNTED and every other mode compare prof1.count
            // settings.
            int count = prof1.mode == ProfileMode.SINGLE? 1: prof1.count;
            for(int i = 0; i < count; ++i) {
                DeviceSetting sett1 = prof1.entries.get(i);
                DeviceSetting sett2 = prof2.entries.get(i);
                // prof1 is passed so that each setting is judged under the profile's mode.
                if(isDeviceSettingDifferent(prof1, sett1, sett2)) {
                    throw new ComparisonException();
                }
            }

            different = false;
        } catch (Throwable ignored) {
            different = true;
        }

        return different;
    }

    private static boolean isDeviceSettingDifferent(DeviceProfile prof, DeviceSetting sett1, DeviceSetting sett2) {
        boolean different;
        try {
            // The VALUE interval is compared in every mode; the unit-specific checks below run
            // only for COUNTED profiles.
            if(sett1.getInterval(SettingKey.VALUE) != sett2.getInterval(SettingKey.VALUE)) {
                throw new ComparisonException();
            }

            if(prof.mode == ProfileMode.COUNTED) {
                if(sett1.mode != sett2.mode) {
                    throw new ComparisonException();
                }

                // SettingUnit FIRST compares rate, and SECOND compares the VALUE offset.
                switch(EnumMaps.$EnumSwitchMap$com$epson$gps$device$data$packet$SettingUnit[sett1.mode - 1]){
                    case 1:
                        if(sett1.rate != sett2.rate) {
                            throw new ComparisonException();
                        }
                        break;
                    case 2:
                        if(sett1.getOffset(SettingKey.VALUE) != sett2.getOffset(SettingKey.VALUE)) {
                            throw new ComparisonException();
                        }
                        break;
                }

            }

            different = false;
        } catch (Throwable ignored) {
            different = true;
        }

        return different;
    }

    public static boolean isWaypointDifferent(Waypoint wpt1, Waypoint wpt2) {
        boolean different;
        try {
            if(StringUtils2.isEqualIgnoringNull(wpt1.name, wpt2.name)) {
                if(wpt1.altitudeUnit != wpt2.altitudeUnit) {
                    throw new ComparisonException();
                }

                // count matters only when altitudeUnit is AltitudeMode.ON.
                if(wpt1.altitudeUnit == AltitudeMode.ON && wpt1.count != wpt2.count) {
                    throw new ComparisonException();
                }

                // Coordinates are compared with != on whatever getLatitude and getLongitude
                // return, so any difference at all counts.
                if(wpt1.getLatitude() != wpt2.getLatitude()) {
                    throw new ComparisonException();
                }

                if(wpt1.getLongitude() != wpt2.getLongitude()) {
                    throw new ComparisonException();
                }

                different = false;
            } else {
                throw new ComparisonException();
            }
        } catch (Throwable ignored) {
            different = true;
        }

        return different;
    }
}
