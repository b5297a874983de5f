/*
 * Holds a start date-time, an end date-time and a sequence value as separate integer parts, turns
 * them into Date values and copies them into a new instance in clone. A subclass's parse fills
 * these public or package-private fields; the base itself never reads bytes.
 */
package com.epson.gps.core.data.record;

import com.epson.gps.codec.DateUtils;
import com.epson.gps.data.Packet;

import java.util.Date;

/**
 * Record holding a start and an end date-time plus a sequence value.
 **/
public abstract class ExtendedTimestampRecordBase extends Packet<ExtendedTimestampRecordBase> {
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


    /* Sequence value stored between the start and end timestamps. */
    public int sequence;


    public ExtendedTimestampRecordBase() {
        // clone checks size against this same 0x6130 before creating an ExtendedTimestampRecord.
        super(0x6130);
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
        // Only the end year through minute are passed, so the end second, fraction and zone have
        // no effect on this result.
        return DateUtils.createUtcDate(endYear, endMonth, endDay, endHour, endMinute);
    }

    @Override
    public Object clone() {
        ExtendedTimestampRecordBase rtn = null;
        if (size == 0x6130)
            rtn = new ExtendedTimestampRecord();

        // copyDataTo runs before the field copies. The sixteen date-time parts and the sequence
        // are then copied one by one, so any field added to this class must also be added here.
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

        rtn.sequence = sequence;
        return rtn;
    }
}
