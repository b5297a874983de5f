/*
 * Holds a list of time-zone entries and prints it in toString. The list is stored and returned as
 * the same reference, and it stays null until set.
 */
package com.epson.pulsenseview.helper.entity;

import java.util.ArrayList;

public class TimeZoneMasterEntity {
    private ArrayList<TimeZoneEntity> timeZoneList;

    @Override
    public String toString() {

        return "TimeZoneMasterEntity(" +
                "timeZoneList=" + getTimeZoneList() +
                ')';
    }

    public ArrayList<TimeZoneEntity> getTimeZoneList() {
        return timeZoneList;
    }

    public void setTimeZoneList(ArrayList<TimeZoneEntity> timeZoneList) {
        this.timeZoneList = timeZoneList;
    }
}
