/*
 * Kinds for the five time slots and the mode of the schedule that SettingsDefaults.buildRingConfig
 * builds; all five kinds are the same SlotKind.DEFAULT.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.schedule.ScheduleMode;
import com.epson.gps.schedule.SlotKind;

public final class ScheduleResources {
    public static final int firstEntryType = SlotKind.DEFAULT;
    public static final int secondEntryType = SlotKind.DEFAULT;
    public static final int thirdEntryType = SlotKind.DEFAULT;
    public static final int fourthEntryType = SlotKind.DEFAULT;
    public static final int fifthEntryType = SlotKind.DEFAULT;
    public static final int scheduleMode = ScheduleMode.DEFAULT;
}
