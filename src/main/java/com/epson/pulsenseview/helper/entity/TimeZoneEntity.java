/*
 * Pairs a time-zone code and its display strings with a TimeZone object, and derives that zone's
 * standard offset in minutes. getMinutes returns null while no TimeZone is set. Otherwise it
 * divides the raw offset, which leaves out daylight saving, by the milliseconds in a minute.
 */
package com.epson.pulsenseview.helper.entity;

import java.util.ArrayList;
import java.util.TimeZone;

public class TimeZoneEntity {
    private String code;
    private ArrayList<String> displayList;
    private TimeZone timeZone;

    /**
     * 60,000 milliseconds per minute.
     */
    public static final int MILSEC_FOR_MINUTE = 1 * 60 * 1000;

    @Override
    public String toString() {

        return "TimeZoneEntity(" +
                "code=" + getCode() +
                ", displayList=" + getDisplayList() +
                ", timeZone=" + getTimeZone() +
                ')';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<String> getDisplayList() {
        return displayList;
    }

    public void setDisplayList(ArrayList<String> displayList) {
        this.displayList = displayList;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Integer getMinutes() {
        if (timeZone == null) {
            return null;
        }

        // For example, a raw offset of 32,400,000 ms gives 540, and -18,000,000 ms gives -300.
        return (timeZone.getRawOffset() / MILSEC_FOR_MINUTE);
    }
}
