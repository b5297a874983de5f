package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.schedule.ScheduleMode;
import com.epson.gps.core.data.schedule.ScheduleType;

/**
 * All five entry types are the same default, so the schedule entries differ only by position.
 */
public final class ScheduleResources {
    public static final int firstEntryType = ScheduleType.DEFAULT;
    public static final int secondEntryType = ScheduleType.DEFAULT;
    public static final int thirdEntryType = ScheduleType.DEFAULT;
    public static final int fourthEntryType = ScheduleType.DEFAULT;
    public static final int fifthEntryType = ScheduleType.DEFAULT;
    public static final int scheduleMode = ScheduleMode.DEFAULT;
}
