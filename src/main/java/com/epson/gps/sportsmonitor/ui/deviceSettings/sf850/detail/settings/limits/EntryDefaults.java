/*
 * Repairs the threshold profiles of one settings group, picked by entryType, and the device
 * settings inside each profile, then reports whether anything changed. applyEntryDefaults replaces
 * INVALID state, mode and switch2 with the constants below and forces entryCount and count into
 * ranges. It then either stamps fixed values onto every entry or checks each entry's mode, rate
 * and offset, depending on the profile's state. clampEntryValues separately clamps each entry's
 * interval and offset under the IMPERIAL or METRIC key for a profile type.
 * SettingsNormalizer2.normalizeSettings calls applyEntryDefaults once per group key.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import android.util.SparseArray;

import com.epson.gps.data.SettingKey;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.a.d.packet.Switch2;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SpeedResources;

public final class EntryDefaults {

    public static final int defaultEntryModeA = com.epson.gps.a.d.packet.Mode.ZERO;
    public static final int defaultEntryModeB = Switch2.ZERO;
    public static final int defaultEntryModeC = State.ZERO;

    /**
     * 各種デフォルト値を適用する。
     */
    public static boolean applyEntryDefaults(DeviceSettings deviceSettings, int entryType) {
        boolean changed = false;
        // The thresholds are a sparse array, so the loop walks positions and fetches each profile
        // through keyAt; null profiles are skipped.
        SparseArray<DeviceProfile> profiles
                = deviceSettings.groups.get(entryType).thresholds;
        int lengthFormat = deviceSettings.alarms.displayFormat;
        for (int number = 0; number < profiles.size(); number++) {
            DeviceProfile entrySet = profiles.get(profiles.keyAt(number));
            if (entrySet == null) {
                continue;
            }
            if (entrySet.state == State.INVALID) {
                entrySet.state = defaultEntryModeC;
                changed = true;
            }
            if (entrySet.mode == com.epson.gps.a.d.packet.Mode.INVALID) {
                entrySet.mode = defaultEntryModeA;
                changed = true;
            }
            int current = entrySet.entryCount;
            // Range(1, 200) clamps to the nearer bound, so an entryCount of 0 becomes 1 and 250
            // becomes 200. In either case the old entries are dropped and replaced by one summary
            // entry built for the current length format.
            Range<Integer> range = new Range<>(1, 200);
            if (range.needsCorrection(current)) {
                entrySet.entryCount = range.correct(current);
                entrySet.entries.clear();
                entrySet.entries.add(com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults.createSummaryEntry(lengthFormat));
                changed = true;
            }
            if (entrySet.switch2 == Switch2.INVALID) {
                entrySet.switch2 = defaultEntryModeB;
                changed = true;
            }
            current = entrySet.count;
            range = new Range<>(5, 180);
            // A count of 0 is accepted even though it lies below 5; otherwise 3 becomes 5 and 200
            // becomes 180.
            if (range.needsCorrection(current) && current != 0) {
                entrySet.setCount(range.correct(current));
                changed = true;
            }
            // 各DeviceSettingに入る
            // 設定モードはデフォルト値があれば適用
            lengthFormat = deviceSettings.alarms.displayFormat;
            int mode = entrySet.state;
            boolean changed2 = false;
            for (DeviceSetting one : entrySet.entries) {
                // The state was already defaulted above, so an INVALID state has become ZERO and
                // takes this branch. Here every entry gets the same mode, a rate of 5 and an
                // offset of 1000 under the key matching the length format, whatever it held
                // before.
                if (mode == State.ZERO) {
                    // 既定フラグでは常に固定値にする
                    one.mode = SpeedResources.speedId;
                    one.setRate(5);
                    if (lengthFormat == Mode.IMPERIAL) {
                        one.setOffset(SettingKey.IMPERIAL, 1000);
                    } else {
                        one.setOffset(SettingKey.METRIC, 1000);
                    }
                } else {
                    // An INVALID mode takes the IntervalLimits default unit first, so the RATE
                    // tests below see the defaulted mode.
                    if (one.mode == SettingMode.INVALID) {
                        one.mode = IntervalLimits.defaultUnit;
                        changed2 = true;
                    }
                    if (one.mode == SettingMode.RATE) {
                        int updateInterval = one.rate;
                        // Only RATE entries keep their own rate, clamped into the IntervalLimits
                        // range; every other mode is forced to 5.
                        range = IntervalLimits.defaultIntervalRange();
                        if (range.needsCorrection(updateInterval)) {
                            one.setRate(range.correct(updateInterval));
                            changed2 = true;
                        }
                    } else {
                        // 混じっていた場合は、無難な値にする
                        one.setRate(5);
                    }
                    if (one.mode == SettingMode.RATE) {
                        if (lengthFormat == Mode.IMPERIAL) {
                            one.setOffset(SettingKey.IMPERIAL, 1000);
                        } else {
                            one.setOffset(SettingKey.METRIC, 1000);
                        }
                    }
                }
            }
            // changed2 only records the mode and rate corrections above. The ZERO-branch writes,
            // the rate of 5 for non-RATE entries and the 1000 offsets do not set it, so those
            // writes alone leave the result false.
            changed |= changed2;
        }
        return changed;
    }

    /**
     * The unit key is IMPERIAL when ModeSwitchMap maps profileType to 1 and METRIC otherwise. Each
     * entry's interval and offset under that key are then checked against the IntervalLimits
     * ranges for profileType. profileType must lie between 1 and the number of Mode values,
     * because it indexes indexMap after subtracting 1.
     */
    public static boolean clampEntryValues(DeviceProfile entryProfile, int profileType) {
        int targetKey;
        switch (ModeSwitchMap.indexMap[profileType - 1]) {
            case 1: {
                targetKey = SettingKey.IMPERIAL;
                break;
            }
            default: {
                targetKey = SettingKey.METRIC;
                break;
            }
        }
        boolean modifiedFlag = false;
        for (DeviceSetting entrySetting : entryProfile.entries) {
            int sourceValue = entrySetting.getInterval(targetKey);
            Range<Integer> entryModeLimitChecker = IntervalLimits.intervalRange(profileType);
            if (entryModeLimitChecker.needsCorrection(sourceValue)) {
                entrySetting.setInterval(targetKey, entryModeLimitChecker.correct(sourceValue));
                modifiedFlag = true;
            }
            int sourceOffset = entrySetting.getOffset(targetKey);
            Range<Integer> offsetLimitRange = IntervalLimits.countRange(profileType);
            if (offsetLimitRange.needsCorrection(sourceOffset)) {
                entrySetting.setOffset(targetKey, offsetLimitRange.correct(sourceOffset));
                modifiedFlag = true;
            }
        }
        return modifiedFlag;
    }
}
