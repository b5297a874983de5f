/*
 * Brings stored zone records back within allowed bounds and reports whether anything changed,
 * following the same pattern as SettingsNormalizer but for Record and Parameter objects.
 * normalizePage visits every non-null Record in one group's flags and replaces INVALID kind, scale
 * and rate codes with the class defaults. It then corrects the entry count and checks each
 * Parameter's unit, channel and threshold using HeartRateLimits. normalizeItem only rechecks each
 * entry's threshold against the model's range, keyed by DISTANCE or CHANNEL.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import android.util.SparseArray;

import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.Parameter;
import com.epson.gps.setting.RateType;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.ScaleType;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

public final class ZoneNormalizer {
    /**
     * These three defaults are written into a record's kind, scale and rate when those fields hold
     * their INVALID codes.
     */
    public static final int defaultLevelA = RecordKind.DEFAULT;
    public static final int defaultLevelB = ScaleType.DEFAULT;
    public static final int defaultLevelC = RateType.DEFAULT;

    /**
     * Mutates records in place and returns true when any flagged step ran; forcing channel to 5
     * for a non-DEFAULT unit is not counted.
     */
    public static boolean normalizePage(DeviceSettings value, int pageIndex) {
        boolean modified = false;
        final SettingGroup group = value.groups.get(pageIndex);
        final SparseArray<Record> items = group.flags;
        int mode = value.alarms.displayFormat;
        for (int index = 0; index < items.size(); ++index) {
            // Position-based walk over the sparse array; keyAt supplies the key for get, and null
            // slots are skipped.
            final Record item = items.get(items.keyAt(index));
            if (item == null) {
                continue;
            }

            if (item.kind == RecordKind.INVALID) {
                item.kind = defaultLevelA;
                modified = true;
            }
            int count = item.count;
            // When the Range(1, 200, 1) check flags the count, the count is corrected and the
            // entries list is replaced with one track item built for the display format, so the
            // entry loop below only normalizes that new item.
            Range<Integer> countRange = new Range<>(1, 200, 1);
            if (countRange.needsCorrection(count)) {
                count = countRange.correct(count);
                item.count = count;
                item.entries.clear();
                item.entries.add(SettingsDefaults.createTrackItem(mode));
                modified = true;
            }
            if (item.scale == ScaleType.INVALID) {
                item.scale = defaultLevelB;
                modified = true;
            }
            if (item.rate == RateType.INVALID) {
                item.rate = defaultLevelC;
                modified = true;
            }
            // Holds the same display format as mode; it is compared with Mode.SECONDARY to pick
            // the threshold key.
            int mode2 = value.alarms.displayFormat;
            for (final Parameter entry : item.entries) {
                boolean modifiedEntry = false;

                if (entry.unit == LapUnitType.INVALID) {
                    entry.unit = HeartRateLimits.heartRateKind;
                    modifiedEntry = true;
                }
                // A DEFAULT unit keeps its channel, checked against HeartRateLimits.defaultRange
                // (1, 60); any other unit gets channel 5.
                if (entry.unit == LapUnitType.DEFAULT) {
                    int paceLevel = entry.channel;
                    Range<Integer> paceLimits = HeartRateLimits.defaultRange();
                    if (paceLimits.needsCorrection(paceLevel)) {
                        paceLevel = paceLimits.correct(paceLevel);
                        entry.setChannel(paceLevel);
                        modifiedEntry = true;
                    }
                } else {
                    entry.setChannel(5);
                }
                // Threshold outside the mode's range is reset to 1000 for the default unit and is
                // counted as a change.
                if (entry.unit == LapUnitType.DEFAULT) {
                    // DISTANCE when the display format is Mode.SECONDARY, CHANNEL otherwise,
                    // matching the key normalizeItem picks from its model.
                    final int thresholdKey = mode2 == Mode.SECONDARY ? SettingKey.DISTANCE : SettingKey.CHANNEL;
                    if (HeartRateLimits.rangeFor(mode2).needsCorrection(entry.getThreshold(thresholdKey))) {
                        entry.setThreshold(thresholdKey, 1000);
                        modifiedEntry = true;
                    }
                }

                // Entry changes fold into the page result, which is never reset within the call.
                modified |= modifiedEntry;
            }
        }
        return modified;
    }

    /**
     * Unlike normalizePage, an out-of-range threshold here takes the corrector's own result rather
     * than 1000, and every entry is checked whatever its unit. A model equal to Mode.SECONDARY
     * selects DISTANCE, and any other model selects CHANNEL.
     */
    public static boolean normalizeItem(Record item, final int model) {
        boolean modified = false;
        final int mode2;
        if (model == Mode.SECONDARY) {
            mode2 = SettingKey.DISTANCE;
        } else {
            mode2 = SettingKey.CHANNEL;
        }
        for (final Parameter entry : item.entries) {
            int pace = entry.getThreshold(mode2);
            Range<Integer> paceLimits = HeartRateLimits.rangeFor(model);
            if (paceLimits.needsCorrection(pace)) {
                pace = paceLimits.correct(pace);
                entry.setThreshold(mode2, pace);
                modified = true;
            }
        }
        return modified;
    }
}
