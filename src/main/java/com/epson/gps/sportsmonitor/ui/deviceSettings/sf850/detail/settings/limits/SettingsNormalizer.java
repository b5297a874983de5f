/*
 * Brings stored device settings back within allowed bounds and reports whether anything was
 * changed. normalizePage visits every non-null ConfigProfile in one settings group. It replaces
 * INVALID enum codes with defaults and corrects sample counts and strides. It then checks each
 * GpsConfig's four kind fields and the level fields those kinds select, using ranges from
 * PaceLimits, TimeoutLimits, SpeedLimits and IntervalLimits2. normalizeItem rechecks one profile's
 * per-key values against model-dependent ranges from the same classes. Each check calls
 * needsCorrection first and writes back only the corrected value, while some forced writes happen
 * without setting the returned flag.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import android.util.SparseArray;

import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.data.interval.SortOrder;
import com.epson.gps.data.interval.FlagState;
import com.epson.gps.data.interval.ValueType;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

public final class SettingsNormalizer {
    /**
     * Written into a profile's format when it holds ValueType.INVALID.
     */
    public static final int defaultLevelA = ValueType.DEFAULT;
    /**
     * Written into a profile's scale when it holds SortOrder.INVALID; PRIMARY then makes
     * normalizePage use the SHIFTED key.
     */
    public static final int defaultLevelB = SortOrder.PRIMARY;
    /**
     * Written into a profile's offset when it holds LinkMode.INVALID, which sends the stride
     * through its range check instead of forcing it to 1.
     */
    public static final int defaultLevelC = LinkMode.DEFAULT;

    /**
     * Mutates the profiles in place and returns true when any flagged step ran. Writing interval
     * 60, channel 60, stride 1 or value 1000 never makes it true by itself.
     */
    public static boolean normalizePage(DeviceSettings value, int pageIndex) {
        boolean modified = false;
        final SettingGroup group = value.groups.get(pageIndex);
        final SparseArray<ConfigProfile> items = group.counters;
        // The display format is read once and passed to createHeaderItem whenever a profile's
        // settings list has to be rebuilt.
        int mode = value.alarms.displayFormat;
        // Iterates by position: keyAt gives the sparse key so get returns the stored profile, and
        // null slots are skipped.
        for (int index = 0; index < items.size(); ++index) {
            final ConfigProfile item = items.get(items.keyAt(index));
            if (item == null) {
                continue;
            }
            // Link Mode
            if (item.offset == LinkMode.INVALID) {
                // The offset is defaulted before the stride step because that step branches on it.
                item.offset = defaultLevelC;
                modified = true;
            }
            if (item.format == ValueType.INVALID) {
                item.format = defaultLevelA;
                modified = true;
            }
            int sampleCount = item.sampleCount;
            // When the Range(1, 99, 1) check flags the count, the count is corrected and the whole
            // settings list is replaced by one header item, so the settings loop below only
            // normalizes that fresh item.
            Range<Integer> sampleRange = new Range<>(1, 99, 1);
            if (sampleRange.needsCorrection(sampleCount)) {
                sampleCount = sampleRange.correct(sampleCount);
                item.sampleCount = sampleCount;
                item.settings.clear();
                item.settings.add(SettingsDefaults.createHeaderItem(mode));
                modified = true;
            }
            // The scale must be settled before mode2 is chosen, so an INVALID scale becomes
            // PRIMARY and yields SHIFTED.
            if (item.scale == SortOrder.INVALID) {
                item.scale = defaultLevelB;
                modified = true;
            }
            int stride;
            // Only a DEFAULT offset keeps its own stride, checked against Range(1, 99). Any other
            // offset gets stride 1 without marking the page modified.
            if (item.offset == LinkMode.DEFAULT) {
                stride = item.stride;
                Range<Integer> strideRange = new Range<>(1, 99);
                if (strideRange.needsCorrection(stride)) {
                    stride = strideRange.correct(stride);
                    item.setStride(stride);
                    modified = true;
                }
            } else {
                item.setStride(1);
            }
            // Selects the key under which primary and secondary values are written: SCALED for a
            // SECONDARY scale, SHIFTED otherwise.
            final int mode2 = item.scale == SortOrder.SECONDARY
                    ? SettingKey.SCALED
                    : SettingKey.SHIFTED;
            // Each config is handled as four pairs, in order: mode with interval, firstState with
            // level or extraA, unit with channel, and secondState with flags or extraB. In each
            // pair the kind is defaulted first so the following check sees the defaulted kind.
            for (final GpsConfig config : item.settings) {
                boolean modifiedConfig = false;

                // Pace Kind
                if (config.mode == RepeatMode.INVALID) {
                    config.mode = PaceLimits.paceKind;
                    modifiedConfig = true;
                }
                // Pace Limits
                if (config.mode == RepeatMode.DEFAULT) {
                    // A DEFAULT mode keeps its interval, checked against PaceLimits.defaultRange
                    // (10, 3600). Any other mode gets interval 60 without being counted as a
                    // change.
                    int paceLevel = config.interval;
                    Range<Integer> paceLimits = PaceLimits.defaultRange();
                    if (paceLimits.needsCorrection(paceLevel)) {
                        paceLevel = paceLimits.correct(paceLevel);
                        config.setInterval(paceLevel);
                        modifiedConfig = true;
                    }
                } else {
                    config.setInterval(60);
                }
                // For a DEFAULT mode, the primary value under mode2 is overwritten with 1000 on
                // every pass, unflagged; 1000 lies between the 100 and 10000 bounds that
                // normalizeItem applies.
                if (config.mode == RepeatMode.DEFAULT) {
                    config.setPrimaryValue(mode2, 1000);
                }

                // Timeout Kind
                if (config.firstState == FlagState.INVALID) {
                    config.firstState = TimeoutLimits.timeoutKind;
                    modifiedConfig = true;
                }

                // Timeout Limits
                if (config.firstState == FlagState.LEVEL) {
                    // LEVEL checks level against TimeoutLimits.defaultRange (0, 4), and EXTENDED
                    // below checks extraA against extendedRange (5, 180). Any other state leaves
                    // both fields alone.
                    int timeoutLevel = config.level;
                    Corrector<Integer> timeoutLimits = TimeoutLimits.defaultRange();
                    if (timeoutLimits.needsCorrection(timeoutLevel)) {
                        timeoutLevel = timeoutLimits.correct(timeoutLevel);
                        config.setLevel(timeoutLevel);
                        modifiedConfig = true;

                    }
                }

                // Timeout Limits2
                if (config.firstState == FlagState.EXTENDED) {
                    int timeoutLevel = config.extraA;
                    Range<Integer> timeoutLimits = TimeoutLimits.extendedRange();
                    if (timeoutLimits.needsCorrection(timeoutLevel)) {
                        timeoutLevel = timeoutLimits.correct(timeoutLevel);
                        config.extraA = timeoutLevel;
                        modifiedConfig = true;
                    }
                }

                // Speed Kind
                if (config.unit == ProgramMode.INVALID) {
                    config.unit = SpeedLimits.speedKind;
                    modifiedConfig = true;
                }
                // Speed Limits
                if (config.unit == ProgramMode.DEFAULT) {
                    // This mirrors the mode steps for the unit. DEFAULT checks channel against
                    // SpeedLimits.defaultRange (10, 3600) and also forces the secondary value
                    // under mode2 to 1000, while any other unit gets channel 60, all unflagged
                    // except the range correction.
                    int speedLevel = config.channel;
                    Range<Integer> speedLimits = SpeedLimits.defaultRange();
                    if (speedLimits.needsCorrection(speedLevel)) {
                        speedLevel = speedLimits.correct(speedLevel);
                        config.setChannel(speedLevel);
                        modifiedConfig = true;
                    }
                } else {
                    config.setChannel(60);
                }
                if (config.unit == ProgramMode.DEFAULT) {
                    config.setSecondaryValue(mode2, 1000);
                }

                // Interval Kind
                if (config.secondState == FlagState.INVALID) {
                    config.secondState = IntervalLimits2.intervalKind;
                    modifiedConfig = true;
                }

                // Interval Limits
                if (config.secondState == FlagState.LEVEL) {
                    // Same LEVEL/EXTENDED split as firstState, applied to flags and extraB with
                    // the IntervalLimits2 ranges of the same numbers.
                    int intervalLevel = config.flags;
                    Corrector<Integer> itlimits = IntervalLimits2.defaultRange();
                    if (itlimits.needsCorrection(intervalLevel)) {
                        intervalLevel = itlimits.correct(intervalLevel);
                        config.setFlags(intervalLevel);
                        modifiedConfig = true;

                    }
                }
                if (config.secondState == FlagState.EXTENDED) {
                    int intervalLevel = config.extraB;
                    Range<Integer> itlimits = IntervalLimits2.extendedRange();
                    if (itlimits.needsCorrection(intervalLevel)) {
                        intervalLevel = itlimits.correct(intervalLevel);
                        config.extraB = intervalLevel;
                        modifiedConfig = true;

                    }
                }

                // Config changes fold into the page result, which is never reset, so one change
                // anywhere makes the method return true.
                modified |= modifiedConfig;
            }
        }
        return modified;
    }

    /**
     * Rechecks one profile for the given model and returns true if any value was corrected. A
     * model equal to Mode.SECONDARY selects key SCALED and scale SECONDARY, and any other model
     * selects SHIFTED and PRIMARY; the scale write is not counted as a change and overrides
     * whatever scale the profile held.
     */
    public static boolean normalizeItem(ConfigProfile item, int model) {
        boolean modified = false;
        final int mode2;
        if (model == Mode.SECONDARY) {
            mode2 = SettingKey.SCALED;
            item.scale = SortOrder.SECONDARY;
        } else {
            mode2 = SettingKey.SHIFTED;
            item.scale = SortOrder.PRIMARY;
        }
        for (final GpsConfig config : item.settings) {
            // Primary and secondary values are checked for every config, since PaceLimits.rangeFor
            // and SpeedLimits.rangeFor take model directly.
            int pace = config.getPrimaryValue(mode2);
            Range<Integer> paceLimits = PaceLimits.rangeFor(model);
            if (paceLimits.needsCorrection(pace)) {
                pace = paceLimits.correct(pace);
                config.setPrimaryValue(mode2, pace);
                modified = true;
            }
            // The tertiary value is checked only when firstState is EXTENDED, and its range comes
            // from the item.scale set above. A value of 1200, for example, is judged against 60 to
            // 1500 under Mode.SECONDARY and against 60 to 900 otherwise.
            if (config.firstState == FlagState.EXTENDED) {
                int timeout = config.getTertiaryValue(mode2);
                Corrector<Integer> timeoutLimits = TimeoutLimits.rangeFor(item.scale);
                if (timeoutLimits.needsCorrection(timeout)) {
                    timeout = timeoutLimits.correct(timeout);
                    config.setTertiaryValue(mode2, timeout);
                    modified = true;
                }
            }
            int speed = config.getSecondaryValue(mode2);
            Range<Integer> speedLimits = SpeedLimits.rangeFor(model);
            if (speedLimits.needsCorrection(speed)) {
                speed = speedLimits.correct(speed);
                config.setSecondaryValue(mode2, speed);
                modified = true;
            }
            // The quaternary value follows the same rule, gated by secondState and bounded by
            // IntervalLimits2.rangeFor(item.scale).
            if (config.secondState == FlagState.EXTENDED) {
                int interval = config.getQuaternaryValue(mode2);
                Corrector<Integer> itimeoutLimits = IntervalLimits2.rangeFor(item.scale);
                if (itimeoutLimits.needsCorrection(interval)) {
                    interval = itimeoutLimits.correct(interval);
                    config.setQuaternaryValue(mode2, interval);
                    modified = true;
                }
            }
        }
        return modified;
    }
}
