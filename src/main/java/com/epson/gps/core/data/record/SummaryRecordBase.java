/*
 * Stores start and end date-time parts as package-private integers that a subclass's parse fills,
 * and clone copies them into a new SummaryRecord. Unlike the other record bases, it has no Date
 * getters and no sequence field.
 */
package com.epson.gps.core.data.record;

import com.epson.gps.data.Packet;

public abstract class SummaryRecordBase extends Packet<SummaryRecordBase> {

    /* Start date and time. */
    int startYear;

    int startMonth;

    int startDay;

    int startHour;

    int startMinute;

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


    public SummaryRecordBase() {
        // 0x6110 is the value clone compares size with.
        super(0x6110);
    }

    @Override
    public Object clone() {
        SummaryRecordBase rtn = null;
        if (size == 0x6110)
            rtn = new SummaryRecord();

        // The base data is copied first, then each of the sixteen date-time fields by hand, so any
        // new field needs its own line here.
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
