/*
 * Keeps start and end date-time parts as integers, builds full or minute-level Date values from
 * them, and duplicates them in clone. A subclass's parse fills the parts; the start year through
 * minute are public and the rest are package-private.
 */
package com.epson.gps.core.data.record;

import com.epson.gps.codec.DateUtils;
import com.epson.gps.data.Packet;

import java.util.Date;

/**
 * Record holding a start and an end date-time.
 **/
public abstract class TimestampRecordBase extends Packet<TimestampRecordBase> {
    /* Start date and time. */
    public int startYear;

    public int startMonth;

    public int startDay;

    public int startHour;

    public int startMinute;

    int startSecond;

    int startFraction;

    int startZone;

    /* End date and time. */
    int endYear;

    int endMonth;

    int endDay;

    int endHour;

    int endMinute;

    int endSecond;

    int endFraction;

    int endZone;

    public TimestampRecordBase() {
        // clone compares size with this same 0x6111 before creating a TimestampRecord.
        super(0x6111);
    }

    /* Start date-time. */
    public Date getDateTime() {
        return DateUtils.createDateWithOffsets(startYear, startMonth, startDay, startHour, startMinute, startSecond, startFraction, startZone);
    }

    /* End date-time. */
    public Date getEndDateTime() {
        return DateUtils.createDateWithOffsets(endYear, endMonth, endDay, endHour, endMinute, endSecond, endFraction, endZone);
    }

    /* End date-time down to the minute. */
    public final Date getTruncatedDateTime() {
        // Built from the end year through minute only, so the end second, fraction and zone are
        // ignored.
        return DateUtils.createUtcDate(endYear, endMonth, endDay, endHour, endMinute);
    }

    @Override
    public Object clone() {
        TimestampRecordBase rtn = null;
        if (size == 0x6111)
            rtn = new TimestampRecord();

        // The base packet data is copied before the sixteen date-time fields, which are listed one
        // by one, so any new field must be added here as well.
        super.copyDataTo(rtn);

        rtn.startYear = startYear;
        rtn.startMonth = startMonth;
        rtn.startDay = startDay;
        rtn.startHour = startHour;
        rtn.startMinute = startMinute;
        rtn.startSecond = startSecond;
        rtn.startFraction = startFraction;
        rtn.startZone = startZone;

        rtn.endYear = endYear;
        rtn.endMonth = endMonth;
        rtn.endDay = endDay;
        rtn.endHour = endHour;
        rtn.endMinute = endMinute;
        rtn.endSecond = endSecond;
        rtn.endFraction = endFraction;
        rtn.endZone = endZone;

        return rtn;
    }
}
