/*
 * Repairs each ScheduleSlot and the ScheduleBase held in DeviceSettings.goals and returns true if
 * anything changed. LEGACY kinds and modes are replaced with defaults, and times and the interval
 * are pulled back to valid values.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.schedule.ScheduleBase;
import com.epson.gps.schedule.ScheduleMode;
import com.epson.gps.schedule.ScheduleSlot;
import com.epson.gps.schedule.SlotKind;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.IntervalOptions;

public final class ProfileLimits {
    public static final int defaultSegment = SlotKind.DEFAULT;
    public static final int defaultKindValue = ScheduleMode.DEFAULT;

    public static boolean sanitizeProfiles(DeviceSettings subj) {
        ScheduleBase base = subj.goals;
        boolean result = false;
        // Every slot is visited even after a change, so one call fixes all slots.
        for (ScheduleSlot slot : base.getSlots()) {
            if (slot.kind == SlotKind.LEGACY) {
                slot.kind = defaultSegment;
                result = true;
            }
            Integer hour = slot.hour;
            Integer minute = slot.minute;
            Range<Integer> hourRange = new Range<>(0, 23, 0);
            Range<Integer> minRange = new Range<>(0, 59, 0);
            // An invalid hour or minute resets both to 0 rather than correcting either one alone,
            // so 25:10 becomes 0:00.
            if (hourRange.needsCorrection(hour) || minRange.needsCorrection(minute)) {
                slot.setHour(0);
                slot.setMinute(0);
                result = true;
            }
            Integer seconds = slot.second;
            // Seconds are corrected separately, with an upper bound of 60, independent of the hour
            // and minute reset.
            Range<Integer> secRange = new Range<>(0, 60);
            if (secRange.needsCorrection(seconds)) {
                slot.setSecond(secRange.correct(seconds).intValue());
                result = true;
            }
        }
        if (base.mode == ScheduleMode.LEGACY) {
            base.mode = defaultKindValue;
            result = true;
        }
        Integer freq = base.interval;
        // The interval is checked against the list from IntervalOptions.createIntervalOptions,
        // with 30 as the FallbackList's first argument.
        FallbackList<Integer> freqRange = new FallbackList<>(30, IntervalOptions.createIntervalOptions());
        if (freqRange.needsCorrection(freq)) {
            base.setInterval(freqRange.correct(freq).intValue());
            result = true;
        }
        return result;
    }
}
