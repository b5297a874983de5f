/*
 * Walks the settings held in a SyncData and replaces unset, invalid or out-of-range values with
 * defaults or bounds, returning whether any correction should be reported. validateAll runs the
 * private validators in a fixed order over the watch settings, device record, screen settings,
 * mode setting, workout data, GPS data, interval profiles, auto-lap records, target paces and
 * waypoints, and ORs their results. Validators for SparseArray collections visit each position,
 * skip null values and pass each element to a per-entry validator for its nested list. Many of
 * them read watchSettings.displayFormat, so they rely on validateBasicSettings having run first.
 * Defaults come from IntervalFactory, ModelLimits and ModelResolver, keyed by product and often by
 * list index.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import android.util.SparseArray;

import com.epson.gps.core.data.almanac.AlmanacBase;
import com.epson.gps.core.data.almanac.AlmanacFormat;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.DistanceUnit;
import com.epson.gps.core.data.track.SpeedUnit;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.Enable;
import com.epson.gps.clock.format.Filter;
import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Level;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.Option;
import com.epson.gps.clock.format.Source;
import com.epson.gps.clock.format.State;
import com.epson.gps.clock.format.Switch2;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.config.SettingsGain;
import com.epson.gps.config.ItemKind;
import com.epson.gps.config.ItemLayoutKind;
import com.epson.gps.config.Flag;
import com.epson.gps.config.SettingsMode;
import com.epson.gps.config.QuadConfig;
import com.epson.gps.config.SettingsRange;
import com.epson.gps.config.SettingsRate;
import com.epson.gps.config.SettingsPacket;
import com.epson.gps.config.Sentence;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.config2.FixQuality;
import com.epson.gps.config2.PageEntry;
import com.epson.gps.data.ProductCode;
import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.data.interval.SortOrder;
import com.epson.gps.data.interval.ValueType;
import com.epson.gps.device.mode.ModeOption;
import com.epson.gps.device.mode.ModeSetting;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.PaceMode;
import com.epson.gps.device.option.PrimaryMode;
import com.epson.gps.device.option.QuaternaryMode;
import com.epson.gps.device.option.SecondaryMode;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.Parameter;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.RateType;
import com.epson.gps.setting.ScaleType;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.TimeOffsetOptions;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds no fields: every method is static and works only by mutating the objects passed in, so the
 * caller owns those objects and sees each correction in place.
 */
public final class SettingsValidator {

    /**
     * Resets invalid or out-of-range values to their defaults.
     * Returns true if any of the corrections should be reported as a change.
     */
    public static boolean validateAll(SyncData data, ProductCode product) {
        // Results are combined with |=, which still evaluates the right-hand call, so every
        // validator runs even after an earlier one has returned true, and a true result is never
        // lost to a later false one.
        boolean changed = false;
        // This runs first because later validators read watchSettings.displayFormat. By the time they
        // use it to pick a SettingKey or index meterKindMap, an INVALID format has already become
        // Mode.DEFAULT.
        changed |= validateBasicSettings(data);
        // validateLimits passes the display format to clampTargetRange, which uses it to pick
        // between the GPS and barometer altitude keys.
        changed |= validateLimits(data);
        changed |= validateTrainingPlan(data, product);
        changed |= validateUnitSettings(data);
        changed |= validateMeasurements(data, product);
        changed |= validateFlags(data);
        // The workout, heart-rate and route validators pass the display format to IntervalFactory
        // when they rebuild a list, and compare it with Mode.IMPERIAL to pick the IMPERIAL or
        // METRIC SettingKey.
        changed |= validateWorkouts(data, product);
        changed |= validateHeartRateZones(data, product);
        changed |= validateRoutes(data, product);
        changed |= validateSensorConfigs(data);
        return changed;
    }

    /**
     * Each enum field holding its UNSET or UNKNOWN marker is replaced by a fixed default.
     * Brightness must stay within 1..10 and contrast within 1..7. Every correction is reported
     * except dataDisplay, which is reported only when the watch is configurable.
     */
    private static boolean validateBasicSettings(SyncData data) {
        WatchSettings watch = data.watchSettings;
        boolean changed = false;

        // An UNSET format becomes METRIC. Later validators only compare the format with
        // Mode.IMPERIAL, so any value other than IMPERIAL selects the METRIC key.
        if (watch.displayFormat == Mode.UNSET) {
            watch.displayFormat = Mode.METRIC;
            changed = true;
        }
        if (watch.hourFormat == ClockFormat.UNKNOWN) {
            watch.hourFormat = ClockFormat.HOUR12;
            changed = true;
        }
        if (watch.updateInterval == Interval.UNSET) {
            watch.updateInterval = Interval.DEFAULT;
            changed = true;
        }
        if (watch.distanceUnit == Option.UNSET) {
            watch.distanceUnit = Option.DEFAULT;
            changed = true;
        }
        // The offset must be one of the values in the list that TimeOffsetOptions builds, and that
        // list is rebuilt on every call. Any other offset is reset to 0.
        if (!TimeOffsetOptions.createTimeOffsetOptions().contains(watch.timeZoneOffset)) {
            watch.setTimeZoneOffset(0);
            changed = true;
        }
        if (watch.soundMode == Level.UNSET) {
            changed |= true;
            watch.soundMode = Level.DEFAULT;
        }
        if (watch.vibration == Filter.UNSET) {
            changed |= true;
            watch.vibration = Filter.DEFAULT;
        }
        if (watch.dataDisplay == Enable.UNSET) {
            // dataDisplay is always repaired, but the repair only counts as a change when
            // isConfigurable() is true.
            if (watch.isConfigurable()) {
                changed |= true;
            }
            watch.dataDisplay = Enable.DEFAULT;
        }
        if (watch.alertMode == Source.UNSET) {
            changed |= true;
            watch.setAlertMode(Source.DEFAULT);
        }
        // Out-of-range brightness on either side goes to 1, not to the nearest bound, so 0 becomes
        // 1 and 11 also becomes 1.
        if (watch.brightness <= 0) {
            changed |= true;
            watch.setBrightness(1);
        } else if (watch.brightness > 10) {
            changed |= true;
            watch.setBrightness(1);
        }
        // Out-of-range contrast on either side goes to 4, so both 0 and 8 become 4.
        if (watch.contrast <= 0) {
            changed |= true;
            watch.setContrast(4);
        } else if (watch.contrast > 7) {
            changed |= true;
            watch.setContrast(4);
        }
        if (watch.autoLight == State.UNSET) {
            changed |= true;
            watch.autoLight = State.DEFAULT;
        }
        if (watch.gpsMode == Switch2.UNSET) {
            changed |= true;
            watch.gpsMode = Switch2.DEFAULT;
        }

        return changed;
    }

    /**
     * Clamps the altitude limits for the current display format, fixes an UNKNOWN fix quality,
     * then bounds every page entry. Corrections to entries are reported only when the record
     * isComplete(), but they are applied either way.
     */
    private static boolean validateLimits(SyncData data) {
        DeviceRecord position = data.deviceRecord;
        boolean changed = false;

        changed |= clampTargetRange(position, data.watchSettings.displayFormat);
        if (position.mode == FixQuality.UNKNOWN) {
            changed |= true;
            position.mode = FixQuality.DEFAULT;
        }

        // After this loop each entry holds 40 <= startValue <= 240 and 30 <= endValue <
        // startValue. For example, start 250 and end 245 become start 240 and end 239, and start
        // 100 with end 20 becomes end 30.
        for (PageEntry target : position.getEntries()) {
            if (target.startValue > 240) {
                if (position.isComplete()) {
                    changed |= true;
                }
                target.setStartValue(240);
            } else if (target.startValue < 40) {
                if (position.isComplete()) {
                    changed |= true;
                }
                target.setStartValue(40);
            }
            // startValue is clamped first so that endValue is compared with the corrected start.
            // An end that is not below the start is set to start - 1, so with start 40 an end of
            // 50 becomes 39.
            if (target.endValue >= target.startValue) {
                if (position.isComplete()) {
                    changed |= true;
                }
                target.setEndValue(target.startValue - 1);
            } else if (target.endValue > 239) {
                if (position.isComplete()) {
                    changed |= true;
                }
                target.setEndValue(239);
            } else if (target.endValue < 30) {
                if (position.isComplete()) {
                    changed |= true;
                }
                target.setEndValue(30);
            }
        }

        return changed;
    }

    /**
     * Reads the switch-map table at displayFormat - 1, so displayFormat must be at least 1 and
     * within the table or the array access throws. Case 1 bounds the GPS altitude limits and the
     * default branch bounds the barometer ones. Each value outside its range moves to the nearest
     * bound, and the move is always reported.
     */
    public static boolean clampTargetRange(DeviceRecord position, int displayFormat) {
        boolean changed = false;
        switch (SwitchMaps.$SwitchMap$com$epson$gps$device$data$modes$ModeKind[displayFormat - 1]) {
            case 1:
                // For the GPS key the low limit is kept within 36..112 and the high limit within
                // 22..1700. For example, a low limit of 30 becomes 36 and a high limit of 2000
                // becomes 1700.
                int maxValue = position.getLowLimit(SettingKey.KEY_ALTITUDE_GPS);
                if (maxValue > 112) {
                    changed = true;
                    position.setLowLimit(SettingKey.KEY_ALTITUDE_GPS, 112);
                } else if (maxValue < 36) {
                    changed = true;
                    position.setLowLimit(SettingKey.KEY_ALTITUDE_GPS, 36);
                }
                int timeValue = position.getHighLimit(SettingKey.KEY_ALTITUDE_GPS);
                if (timeValue > 1700) {
                    changed = true;
                    position.setHighLimit(SettingKey.KEY_ALTITUDE_GPS, 1700);
                } else if (timeValue < 22) {
                    changed = true;
                    position.setHighLimit(SettingKey.KEY_ALTITUDE_GPS, 22);
                }
                return changed;
            default:
                // For the barometer key the low limit is kept within 100..280 and the high limit
                // within 10..750. For example, a low limit of 300 becomes 280 and a high limit of
                // 5 becomes 10.
                int defaultMax = position.getLowLimit(SettingKey.KEY_ALTITUDE_BAROMETER);
                if (defaultMax > 280) {
                    changed = true;
                    position.setLowLimit(SettingKey.KEY_ALTITUDE_BAROMETER, 280);
                } else if (defaultMax < 100) {
                    changed = true;
                    position.setLowLimit(SettingKey.KEY_ALTITUDE_BAROMETER, 100);
                }
                int defaultTime = position.getHighLimit(SettingKey.KEY_ALTITUDE_BAROMETER);
                if (defaultTime > 750) {
                    changed = true;
                    position.setHighLimit(SettingKey.KEY_ALTITUDE_BAROMETER, 750);
                } else if (defaultTime < 10) {
                    changed = true;
                    position.setHighLimit(SettingKey.KEY_ALTITUDE_BAROMETER, 10);
                }
                return changed;
        }
    }

    /**
     * Replaces marker values in the plan's mode, gain, rate and range with fixed defaults. It then
     * repairs each slot and block against the default that IntervalFactory builds for the same
     * product and list index.
     */
    private static boolean validateTrainingPlan(SyncData data, ProductCode product) {
        SettingsPacket plan = data.screenSettings;
        boolean changed = false;

        // changed is still false at this point, so assigning isExtended()'s result records the
        // MODE_E correction only for an extended plan. The mode is replaced either way.
        if (plan.mode == SettingsMode.MODE_E) {
            changed = plan.isExtended();
            plan.mode = SettingsMode.MODE_A;
        }
        if (plan.gain == SettingsGain.GAIN_C) {
            plan.gain = SettingsGain.GAIN_A;
            changed = true;
        }
        if (plan.rate == SettingsRate.RATE_D) {
            if (plan.isWide()) {
                changed = true;
            }
            plan.rate = SettingsRate.RATE_A;
        }
        if (plan.range == SettingsRange.RANGE_D) {
            if (plan.isRanged()) {
                changed |= true;
            }
            plan.range = SettingsRange.RANGE_A;
        }

        // Only slots whose index is below this product-dependent cutoff report their repairs, but
        // slots at or past it are repaired too. With a cutoff of 3, an UNKNOWN first sentence in
        // slot 5 is replaced silently.
        int modelCutoff = ModelLimits.maxEntries(product);
        ArrayList<QuadConfig> slots = plan.slots;
        int i = 0;
        while (i < slots.size()) {
            QuadConfig plan2 = slots.get(i);
            if (plan2 != null) {
                // The default is built for each non-null slot, even when none of its fields needs
                // it, because each field below may need a different part of it.
                QuadConfig defPlan = IntervalFactory.createAlertSettings(product, i);
                // Slot 0 is judged through the ItemKind switch map, indexed by type - 1, so type
                // must be at least 1. Types that map to case 1 or 2 take the default type and are
                // always reported, whatever the cutoff. Other slots only replace KIND_UNKNOWN.
                if (i == 0) {
                    switch (SwitchMaps.$SwitchMap$com$epson$gps$device$data$items$ItemKind[plan2.type - 1]) {
                        case 1:
                        case 2:
                            changed |= true;
                            plan2.setType(defPlan.type);
                            break;
                        default:
                            break;
                    }
                } else if (plan2.type == ItemKind.KIND_UNKNOWN) {
                    if (i < modelCutoff) {
                        changed |= true;
                    }
                    plan2.setType(defPlan.type);
                }
                if (plan2.first == Sentence.UNKNOWN) {
                    if (i < modelCutoff) {
                        changed |= true;
                    }
                    plan2.setFirst(defPlan.first);
                }
                if (plan2.second == Sentence.UNKNOWN) {
                    if (i < modelCutoff) {
                        changed |= true;
                    }
                    plan2.setSecond(defPlan.second);
                }
                if (plan2.third == Sentence.UNKNOWN) {
                    if (i < modelCutoff) {
                        changed |= true;
                    }
                    plan2.setThird(defPlan.third);
                }
            }
            i++;
        }

        // j starts at 0, so the j <= 0 tests below hold only for the first block. Only that block
        // reports repairs, while later blocks take their defaults from createAlarmItem without
        // being counted.
        ArrayList<TripleConfig> strips = plan.blocks;
        int j = 0;
        while (j < strips.size()) {
            TripleConfig strip = strips.get(j);
            if (strip != null) {
                TripleConfig defStrip = IntervalFactory.createAlarmItem(product, j);
                if (strip.type == ItemLayoutKind.UNKNOWN) {
                    if (j <= 0) {
                        changed |= true;
                    }
                    strip.type = defStrip.type;
                }
                if (strip.first == Flag.UNKNOWN) {
                    if (j <= 0) {
                        changed |= true;
                    }
                    strip.setFirst(defStrip.first);
                }
                if (strip.second == Flag.UNKNOWN) {
                    if (j <= 0) {
                        changed |= true;
                    }
                    strip.setSecond(defStrip.second);
                }
            }
            j++;
        }

        return changed;
    }

    /**
     * The only check is the mode: INVALID becomes VALUE_0 and is always reported.
     */
    private static boolean validateUnitSettings(SyncData data) {
        ModeSetting status = data.modeSetting;
        boolean changed = false;

        if (status.mode == ModeOption.INVALID) {
            changed = true;
            status.setMode(ModeOption.VALUE_0);
        }

        return changed;
    }

    /**
     * Visits the SparseArray by position and reads each value through keyAt, so keys need not be
     * contiguous. For each non-null setting it repairs four modes and four numeric values, with
     * ranges 0..4, 0..4, 0..2 and 0..39.
     */
    private static boolean validateMeasurements(SyncData data, ProductCode product) {
        SparseArray<OptionSetting> configs = data.workoutData;
        boolean changed = false;

        int j = 0;
        while (j < configs.size()) {
            OptionSetting config = configs.get(configs.keyAt(j));
            if (config != null) {
                if (config.primaryMode == PrimaryMode.INVALID) {
                    changed |= true;
                    config.primaryMode = PrimaryMode.VALUE_0;
                }
                if (config.secondaryMode == SecondaryMode.INVALID) {
                    if (config.supportsFirstValue()) {
                        changed |= true;
                    }
                    config.secondaryMode = SecondaryMode.VALUE_0;
                }
                // The replacement pace mode depends on the product through ModelResolver, and this
                // correction is reported for every setting.
                if (config.tertiaryMode == PaceMode.INVALID) {
                    changed |= true;
                    config.tertiaryMode = ModelResolver.paceModeFor(product);
                }
                if (config.quaternaryMode == QuaternaryMode.INVALID) {
                    if (config.supportsSecondValue()) {
                        changed |= true;
                    }
                    config.quaternaryMode = QuaternaryMode.VALUE_0;
                }
                // An out-of-range value is zeroed. Only when supportsThirdValue() is true is the
                // change reported and primaryMode also reset to VALUE_0. For example, firstValue 5
                // becomes 0.
                if (config.firstValue < 0 || config.firstValue > 4) {
                    if (config.supportsThirdValue()) {
                        changed |= true;
                        config.primaryMode = PrimaryMode.VALUE_0;
                    }
                    config.setFirstValue(0);
                }
                if (config.secondValue < 0 || config.secondValue > 4) {
                    if (config.supportsFourthValue()) {
                        changed |= true;
                        config.secondaryMode = SecondaryMode.VALUE_0;
                    }
                    config.setSecondValue(0);
                }
                // The same scheme applies to thirdValue, but its paired mode reset uses the
                // product's pace mode again instead of a fixed constant. For example, a thirdValue
                // of 3 becomes 0.
                if (config.thirdValue < 0 || config.thirdValue > 2) {
                    if (config.supportsExtraFirst()) {
                        changed |= true;
                        config.tertiaryMode = ModelResolver.paceModeFor(product);
                    }
                    config.setThirdValue(0);
                }
                if (config.fourthValue < 0 || config.fourthValue > 39) {
                    if (config.supportsExtraSecond()) {
                        changed |= true;
                        config.quaternaryMode = QuaternaryMode.VALUE_0;
                    }
                    config.setFourthValue(0);
                }
            }
            j++;
        }

        return changed;
    }

    /**
     * Only the almanac format is checked: INVALID becomes CODE_0 and is always reported.
     */
    private static boolean validateFlags(SyncData data) {
        AlmanacBase time = data.gpsData;
        boolean changed = false;

        if (time.format == AlmanacFormat.INVALID) {
            changed = true;
            time.format = AlmanacFormat.CODE_0;
        }

        return changed;
    }

    /**
     * For each non-null profile it repairs link mode, value type, sample count, sort order and
     * stride, then checks its settings list through validateWorkoutLaps. Whether a repair is
     * reported depends on each profile's own support predicates.
     */
    private static boolean validateWorkouts(SyncData data, ProductCode product) {
        SparseArray<ConfigProfile> tracks = data.intervalProfiles;
        int meter = data.watchSettings.displayFormat;
        boolean changed = false;

        int j = 0;
        while (j < tracks.size()) {
            ConfigProfile track = tracks.get(tracks.keyAt(j));
            if (track != null) {
                if (track.offset == LinkMode.UNSUPPORTED) {
                    if (track.supportsLevel()) {
                        changed |= true;
                    }
                    track.offset = LinkMode.MODE_0;
                }
                if (track.format == ValueType.UNSUPPORTED) {
                    if (track.supportsChannel()) {
                        changed |= true;
                    }
                    track.format = ValueType.TYPE_0;
                }
                // A sample count outside 1..99 resets the count to 1 and replaces the whole
                // settings list with one item built for the product and display format. The count
                // and list length then agree: for example, 150 becomes one item, and so does 0.
                if (track.sampleCount > 99) {
                    if (track.supportsFlags()) {
                        changed |= true;
                    }
                    track.sampleCount = 1;
                    track.settings.clear();
                    track.settings.add(IntervalFactory.createTargetItem(product, meter));
                } else if (track.sampleCount <= 0) {
                    if (track.supportsFlags()) {
                        changed |= true;
                    }
                    track.sampleCount = 1;
                    track.settings.clear();
                    track.settings.add(IntervalFactory.createTargetItem(product, meter));
                }
                if (track.scale == SortOrder.INVALID) {
                    if (track.supportsOffsets()) {
                        changed |= true;
                    }
                    track.scale = SortOrder.ORDER_0;
                }
                // offset has already been normalised above, so an UNSUPPORTED link mode is treated
                // as MODE_0 here. In MODE_0 a stride outside 1..99 becomes 1, and in every other
                // mode the stride is forced to 1 without being reported.
                if (track.offset == LinkMode.MODE_0) {
                    if (track.stride > 99) {
                        if (track.supportsSpeed()) {
                            changed |= true;
                        }
                        track.setStride(1);
                    } else if (track.stride <= 0) {
                        if (track.supportsSpeed()) {
                            changed |= true;
                        }
                        track.setStride(1);
                    }
                } else {
                    track.setStride(1);
                }
                // Runs after the profile checks, so a settings list that was just rebuilt is
                // validated as well.
                changed |= validateWorkoutLaps(track, data);
            }
            j++;
        }

        return changed;
    }

    /**
     * For each setting it normalises mode and unit, then bounds interval and channel or fixes
     * them, writes the primary and secondary values, and keeps level and flags within 0..4.
     */
    private static boolean validateWorkoutLaps(ConfigProfile track, SyncData data) {
        int meter = data.watchSettings.displayFormat;
        boolean changed = false;

        Iterator it = track.settings.iterator();
        while (it.hasNext()) {
            GpsConfig setting = (GpsConfig) it.next();
            if (setting.mode == RepeatMode.THIRD) {
                if (setting.supportsLevel()) {
                    changed |= true;
                }
                setting.mode = RepeatMode.FIRST;
            }
            // The THIRD-to-FIRST rewrite comes first, so a former THIRD setting also gets the
            // FIRST interval clamp. In FIRST, 5 becomes 10 and 4000 becomes 3600. Any other mode
            // gets a fixed 60 without being reported.
            if (setting.mode == RepeatMode.FIRST) {
                if (setting.interval > 3600) {
                    if (setting.supportsChannel()) {
                        changed |= true;
                    }
                    setting.setInterval(3600);
                } else if (setting.interval < 10) {
                    if (setting.supportsChannel()) {
                        changed |= true;
                    }
                    setting.setInterval(10);
                }
            } else {
                setting.setInterval(60);
            }
            // In FIRST mode the primary value is overwritten with 1000 every time, whatever it
            // held, and this is never reported. The IMPERIAL key is used only when the meter
            // equals Mode.IMPERIAL.
            if (setting.mode == RepeatMode.FIRST) {
                if (meter == Mode.IMPERIAL) {
                    setting.setPrimaryValue(SettingKey.IMPERIAL, 1000);
                } else {
                    setting.setPrimaryValue(SettingKey.METRIC, 1000);
                }
            }
            // A level outside 0..4 is reset to 0, not to the nearest bound, so 7 becomes 0.
            if (setting.level > 4) {
                if (setting.supportsFlags()) {
                    changed |= true;
                }
                setting.setLevel(0);
            } else if (setting.level < 0) {
                if (setting.supportsFlags()) {
                    changed |= true;
                }
                setting.setLevel(0);
            }
            // unit, channel and the secondary value follow the same scheme as mode, interval and
            // the primary value, with their own support predicates deciding what is reported.
            if (setting.unit == ProgramMode.THIRD) {
                if (setting.supportsOffsets()) {
                    changed |= true;
                }
                setting.unit = ProgramMode.FIRST;
            }
            if (setting.unit == ProgramMode.FIRST) {
                if (setting.channel > 3600) {
                    if (setting.supportsInterval()) {
                        changed |= true;
                    }
                    setting.setChannel(3600);
                } else if (setting.channel < 10) {
                    if (setting.supportsInterval()) {
                        changed |= true;
                    }
                    setting.setChannel(10);
                }
            } else {
                setting.setChannel(60);
            }
            if (setting.unit == ProgramMode.FIRST) {
                if (meter == Mode.IMPERIAL) {
                    setting.setSecondaryValue(SettingKey.IMPERIAL, 1000);
                } else {
                    setting.setSecondaryValue(SettingKey.METRIC, 1000);
                }
            }
            // Flags outside 0..4 are reset to 0, and the reset is reported only when
            // supportsSpeed() is true.
            if (setting.flags > 4) {
                if (setting.supportsSpeed()) {
                    changed |= true;
                }
                setting.setFlags(0);
            } else if (setting.flags < 0) {
                if (setting.supportsSpeed()) {
                    changed |= true;
                }
                setting.setFlags(0);
            }
        }

        return changed;
    }

    /**
     * For every setting it bounds the primary and secondary values to 100..10000 under the key
     * chosen by the switch map: IMPERIAL for case 1, METRIC otherwise. A value outside the range
     * moves to the nearest bound and is always reported, so 50 becomes 100. Each break leaves only
     * the switch, not the loop.
     */
    public static boolean clampWorkoutRange(ConfigProfile track, int displayFormat) {
        boolean changed = false;
        Iterator it = track.settings.iterator();
        while (it.hasNext()) {
            GpsConfig setting = (GpsConfig) it.next();
            int i;
            switch (SwitchMaps.$SwitchMap$com$epson$gps$device$data$modes$ModeKind[displayFormat - 1]) {
                case 1:
                    i = setting.getPrimaryValue(SettingKey.IMPERIAL);
                    if (i > 10000) {
                        changed |= true;
                        setting.setPrimaryValue(SettingKey.IMPERIAL, 10000);
                        break;
                    } else if (i < 100) {
                        changed |= true;
                        setting.setPrimaryValue(SettingKey.IMPERIAL, 100);
                        break;
                    }
                    break;
                default:
                    i = setting.getPrimaryValue(SettingKey.METRIC);
                    if (i > 10000) {
                        changed |= true;
                        setting.setPrimaryValue(SettingKey.METRIC, 10000);
                        break;
                    } else if (i < 100) {
                        changed |= true;
                        setting.setPrimaryValue(SettingKey.METRIC, 100);
                        break;
                    }
                    break;
            }
            // The table is consulted a second time with the same index, so both values of a
            // setting are always bounded under the same key.
            switch (SwitchMaps.$SwitchMap$com$epson$gps$device$data$modes$ModeKind[displayFormat - 1]) {
                case 1:
                    i = setting.getSecondaryValue(SettingKey.IMPERIAL);
                    if (i > 10000) {
                        changed |= true;
                        setting.setSecondaryValue(SettingKey.IMPERIAL, 10000);
                        break;
                    } else if (i < 100) {
                        changed |= true;
                        setting.setSecondaryValue(SettingKey.IMPERIAL, 100);
                        break;
                    }
                    break;
                default:
                    i = setting.getSecondaryValue(SettingKey.METRIC);
                    if (i > 10000) {
                        changed |= true;
                        setting.setSecondaryValue(SettingKey.METRIC, 10000);
                        break;
                    } else if (i < 100) {
                        changed |= true;
                        setting.setSecondaryValue(SettingKey.METRIC, 100);
                        break;
                    }
                    break;
            }
        }

        return changed;
    }

    /**
     * For each non-null record it repairs kind, count, scale and rate, then its entries. The count
     * must stay within 1..200, and a count outside that range rebuilds the entry list.
     */
    private static boolean validateHeartRateZones(SyncData data, ProductCode product) {
        SparseArray<Record> chads = data.autoLapRecords;
        int meter = data.watchSettings.displayFormat;
        boolean changed = false;

        int j = 0;
        while (j < chads.size()) {
            Record chad = chads.get(chads.keyAt(j));
            if (chad != null) {
                if (chad.kind == RecordKind.UNKNOWN) {
                    changed |= true;
                    chad.kind = RecordKind.LAP;
                }
                // An unreadable record has its count forced to 1 before the range check. That
                // check then never fires for it, so its entries are kept, and the forced value is
                // not reported.
                if (!chad.isReadable()) {
                    chad.count = 1;
                }
                // A count of 201 or of 0 becomes 1, with a single lap item built for the product
                // and meter, and this is always reported.
                if (chad.count > 200) {
                    changed |= true;
                    chad.count = 1;
                    chad.entries.clear();
                    chad.entries.add(IntervalFactory.createLapItem(product, meter));
                } else if (chad.count <= 0) {
                    changed |= true;
                    chad.count = 1;
                    chad.entries.clear();
                    chad.entries.add(IntervalFactory.createLapItem(product, meter));
                }
                if (chad.scale == ScaleType.UNKNOWN) {
                    changed |= true;
                    chad.scale = ScaleType.SCALE_1;
                }
                if (chad.rate == RateType.UNKNOWN) {
                    if (chad.isExtended()) {
                        changed |= true;
                    }
                    chad.rate = RateType.RATE_1;
                }
                changed |= validateHeartRateEntries(chad, data, product);
            }
            j++;
        }

        return changed;
    }

    /**
     * Normalises each entry's unit, keeps the channel within 1..60 for the DEFAULT unit or fixes
     * it at 5 otherwise, and writes a fallback threshold.
     */
    private static boolean validateHeartRateEntries(Record chad, SyncData data, ProductCode product) {
        int meter = data.watchSettings.displayFormat;
        boolean changed = false;

        Iterator it = chad.entries.iterator();
        while (it.hasNext()) {
            Parameter entry = (Parameter) it.next();
            // A non-writable entry on MODEL_A401 is forced to TIME before the INVALID check. It
            // therefore skips the DEFAULT branch below and gets channel 5.
            if (!entry.isWritable()) {
                switch (product.model) {
                    case MODEL_A401:
                        entry.unit = LapUnitType.TIME;
                        break;
                    default:
                        break;
                }
            }
            if (entry.unit == LapUnitType.INVALID) {
                changed |= true;
                entry.unit = LapUnitType.DEFAULT;
            }
            if (entry.unit == LapUnitType.DEFAULT) {
                // In the DEFAULT unit the channel moves to the nearest bound: 75 becomes 60 and 0
                // becomes 1. The move is reported only when the entry is readable.
                if (entry.channel > 60) {
                    if (entry.isReadable()) {
                        changed |= true;
                    }
                    entry.setChannel(60);
                } else if (entry.channel <= 0) {
                    if (entry.isReadable()) {
                        changed |= true;
                    }
                    entry.setChannel(1);
                }
            } else {
                entry.setChannel(5);
            }
            // In DEFAULT unit a threshold outside 100..10000 is overwritten with 1000 under the
            // meter's key, without being reported.
            if (entry.unit == LapUnitType.DEFAULT) {
                int key = meter == Mode.IMPERIAL ? SettingKey.IMPERIAL : SettingKey.METRIC;
                if (entry.getThreshold(key) < 100 || entry.getThreshold(key) > 10000) {
                    entry.setThreshold(key, 1000);
                }
            }
        }

        return changed;
    }

    /**
     * For each entry it bounds the threshold to 100..10000 under the key picked by the switch map:
     * IMPERIAL for case 1, METRIC otherwise. It moves the value to the nearest bound and always
     * reports the move, so 20000 becomes 10000.
     */
    public static boolean clampHeartRateRange(Record chad, int displayFormat) {
        boolean changed = false;
        Iterator it = chad.entries.iterator();
        while (it.hasNext()) {
            Parameter entry = (Parameter) it.next();
            int i;
            switch (SwitchMaps.$SwitchMap$com$epson$gps$device$data$modes$ModeKind[displayFormat - 1]) {
                case 1:
                    i = entry.getThreshold(SettingKey.IMPERIAL);
                    if (i > 10000) {
                        changed |= true;
                        entry.setThreshold(SettingKey.IMPERIAL, 10000);
                        break;
                    } else if (i < 100) {
                        changed |= true;
                        entry.setThreshold(SettingKey.IMPERIAL, 100);
                        break;
                    }
                    break;
                default:
                    i = entry.getThreshold(SettingKey.METRIC);
                    if (i > 10000) {
                        changed |= true;
                        entry.setThreshold(SettingKey.METRIC, 10000);
                        break;
                    } else if (i < 100) {
                        changed |= true;
                        entry.setThreshold(SettingKey.METRIC, 100);
                        break;
                    }
                    break;
            }
        }
        return changed;
    }

    /**
     * For each non-null profile it repairs mode, state, entry count, switch and count, then its
     * entries. The entry count must stay within 1..200, and a count outside that range rebuilds
     * the entry list with one workout item.
     */
    private static boolean validateRoutes(SyncData data, ProductCode product) {
        SparseArray<DeviceProfile> alerts = data.targetPaces;
        int meter = data.watchSettings.displayFormat;
        boolean changed = false;

        int j = 0;
        while (j < alerts.size()) {
            DeviceProfile alert = alerts.get(alerts.keyAt(j));
            if (alert != null) {
                if (alert.mode == com.epson.gps.a.d.packet.Mode.INVALID) {
                    if (alert.isIntervalSupported()) {
                        changed |= true;
                    }
                    alert.mode = com.epson.gps.a.d.packet.Mode.ZERO;
                }
                if (alert.state == com.epson.gps.a.d.packet.State.INVALID) {
                    changed |= true;
                    alert.state = com.epson.gps.a.d.packet.State.ZERO;
                }
                // Profiles without offset support get an entry count of 1 before the range check,
                // so the rebuild below never runs for them. The check reports repairs only for
                // profiles with offset support.
                if (!alert.isOffsetSupported()) {
                    alert.entryCount = 1;
                }
                if (alert.entryCount > 200) {
                    if (alert.isOffsetSupported()) {
                        changed |= true;
                    }
                    alert.entryCount = 1;
                    alert.entries.clear();
                    alert.entries.add(IntervalFactory.createWorkoutItem(product, meter));
                } else if (alert.entryCount <= 0) {
                    if (alert.isOffsetSupported()) {
                        changed |= true;
                    }
                    alert.entryCount = 1;
                    alert.entries.clear();
                    alert.entries.add(IntervalFactory.createWorkoutItem(product, meter));
                }
                if (alert.switch2 == com.epson.gps.a.d.packet.Switch2.INVALID) {
                    changed |= true;
                    alert.switch2 = com.epson.gps.a.d.packet.Switch2.ZERO;
                }
                // A count of 0 is kept as it is. Any other count must lie within 5..180, and one
                // outside that range is reset to 0 rather than bounded, so both 3 and 200 become
                // 0.
                if (alert.count != 0) {
                    if (alert.count > 180) {
                        changed |= true;
                        alert.setCount(0);
                    } else if (alert.count < 5) {
                        changed |= true;
                        alert.setCount(0);
                    }
                }
                changed |= validateRoutePoints(alert, data);
            }
            j++;
        }

        return changed;
    }

    /**
     * When the parent profile's mode is ZERO, every entry is forced to SettingMode.ZERO, rate 5
     * and an offset of 1000 under the meter's key, without being reported. Otherwise each entry's
     * own mode decides how it is checked.
     */
    private static boolean validateRoutePoints(DeviceProfile alert, SyncData data) {
        int meter = data.watchSettings.displayFormat;
        boolean changed = false;

        Iterator it = alert.entries.iterator();
        while (it.hasNext()) {
            DeviceSetting entry = (DeviceSetting) it.next();
            // validateRoutes has already turned an INVALID profile mode into ZERO, so such
            // profiles also take this path.
            if (alert.mode == com.epson.gps.a.d.packet.Mode.ZERO) {
                entry.mode = SettingMode.ZERO;
                entry.setRate(5);
                if (meter == Mode.IMPERIAL) {
                    entry.setOffset(SettingKey.IMPERIAL, 1000);
                } else {
                    entry.setOffset(SettingKey.METRIC, 1000);
                }
            } else {
                if (entry.mode == SettingMode.INVALID) {
                    if (entry.isIntervalSupported()) {
                        changed |= true;
                    }
                    entry.mode = SettingMode.ZERO;
                }
                if (entry.mode == SettingMode.ZERO) {
                    // In ZERO mode the rate moves to the nearest bound of 1..99: 150 becomes 99
                    // and 0 becomes 1. Other modes get a fixed rate of 5 without being reported.
                    if (entry.rate > 99) {
                        if (entry.isRateSupported()) {
                            changed |= true;
                        }
                        entry.setRate(99);
                    } else if (entry.rate <= 0) {
                        if (entry.isRateSupported()) {
                            changed |= true;
                        }
                        entry.setRate(1);
                    }
                } else {
                    entry.setRate(5);
                }
                if (entry.mode == SettingMode.ZERO) {
                    if (meter == Mode.IMPERIAL) {
                        entry.setOffset(SettingKey.IMPERIAL, 1000);
                    } else {
                        entry.setOffset(SettingKey.METRIC, 1000);
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Bounds each entry's interval and offset under the key the switch map selects. For case 1 the
     * interval range is 60..1500 under IMPERIAL, and otherwise it is 60..900 under METRIC.
     * Interval moves are always reported.
     */
    public static boolean clampRouteRange(DeviceProfile alert, int displayFormat) {
        boolean changed = false;
        Iterator it = alert.entries.iterator();
        while (it.hasNext()) {
            DeviceSetting entry = (DeviceSetting) it.next();
            int i;
            switch (SwitchMaps.$SwitchMap$com$epson$gps$device$data$modes$ModeKind[displayFormat - 1]) {
                case 1:
                    i = entry.getInterval(SettingKey.IMPERIAL);
                    if (i > 1500) {
                        changed |= true;
                        entry.setInterval(SettingKey.IMPERIAL, 1500);
                        break;
                    } else if (i < 60) {
                        changed |= true;
                        entry.setInterval(SettingKey.IMPERIAL, 60);
                        break;
                    }
                    break;
                default:
                    i = entry.getInterval(SettingKey.METRIC);
                    if (i > 900) {
                        changed |= true;
                        entry.setInterval(SettingKey.METRIC, 900);
                        break;
                    } else if (i < 60) {
                        changed |= true;
                        entry.setInterval(SettingKey.METRIC, 60);
                        break;
                    }
                    break;
            }
            switch (SwitchMaps.$SwitchMap$com$epson$gps$device$data$modes$ModeKind[displayFormat - 1]) {
                case 1:
                    i = entry.getOffset(SettingKey.IMPERIAL);
                    // The offset range is 100..99900 under either key, and a move is reported only
                    // for entries with offset support. For example, 120000 becomes 99900 and 40
                    // becomes 100.
                    if (i > 99900) {
                        if (entry.isOffsetSupported()) {
                            changed |= true;
                        }
                        entry.setOffset(SettingKey.IMPERIAL, 99900);
                        break;
                    } else if (i < 100) {
                        if (entry.isOffsetSupported()) {
                            changed |= true;
                        }
                        entry.setOffset(SettingKey.IMPERIAL, 100);
                        break;
                    }
                    break;
                default:
                    i = entry.getOffset(SettingKey.METRIC);
                    if (i > 99900) {
                        if (entry.isOffsetSupported()) {
                            changed |= true;
                        }
                        entry.setOffset(SettingKey.METRIC, 99900);
                        break;
                    } else if (i < 100) {
                        if (entry.isOffsetSupported()) {
                            changed |= true;
                        }
                        entry.setOffset(SettingKey.METRIC, 100);
                        break;
                    }
                    break;
            }
        }
        return changed;
    }

    /**
     * For each non-null waypoint it replaces INVALID units with MILES_PER_HOUR, MILE and FEET,
     * then limits count according to the altitude unit. Each correction is reported only when the
     * matching is...Set() predicate holds.
     */
    private static boolean validateSensorConfigs(SyncData data) {
        SparseArray<Waypoint> tracks = data.waypoints;
        boolean changed = false;

        int j = 0;
        while (j < tracks.size()) {
            Waypoint track = tracks.get(tracks.keyAt(j));
            if (track != null) {
                if (track.speedUnit == SpeedUnit.INVALID) {
                    if (track.isTimeSet()) {
                        changed |= true;
                    }
                    track.speedUnit = SpeedUnit.MILES_PER_HOUR;
                }
                if (track.distanceUnit == DistanceUnit.INVALID) {
                    if (track.isDateSet()) {
                        changed |= true;
                    }
                    track.distanceUnit = DistanceUnit.MILE;
                }
                if (track.altitudeUnit == AltitudeMode.INVALID) {
                    if (track.isLatitudeSet()) {
                        changed |= true;
                    }
                    track.altitudeUnit = AltitudeMode.FEET;
                }
                // An INVALID altitude unit has just become FEET, so such a waypoint always ends up
                // with count 0. In METER a count outside -500..9999 is reset to 0 rather than
                // bounded, so -600 becomes 0. In any other unit the count is zeroed without being
                // reported.
                if (track.altitudeUnit == AltitudeMode.METER) {
                    if (track.count > 9999) {
                        if (track.isLongitudeSet()) {
                            changed |= true;
                        }
                        track.count = 0;
                    } else if (track.count < -500) {
                        if (track.isLongitudeSet()) {
                            changed |= true;
                        }
                        track.count = 0;
                    }
                } else {
                    track.count = 0;
                }
            }
            j++;
        }

        return changed;
    }
}
