/*
 * Holds the zone-aware Calendar work behind CalendarUtils and UTCCalendarUtils. An instance wraps
 * one Calendar built in the subclass's zone; its setters and adders change that Calendar in place
 * and return the subclass type so calls chain, and getTime reads the result. The static helpers
 * build a throwaway Calendar on every call, so they leave their input Date alone, except setTime,
 * which writes back into it. compareDays relies on setTime to move copies of both dates to
 * midnight before counting days.
 */
package com.epson.pulsenseview.utility.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * What CalendarUtils and UTCCalendarUtils share, in the time zone each gives: a mutable date, now by default,
 * changed in place by the chained setters below, and the date arithmetic of their static methods.
 */
abstract class ZonedCalendarUtils<T extends ZonedCalendarUtils<T>> {

    /**
     * 86,400,000 ms, the divisor that turns a midnight-to-midnight gap into days in compareDays.
     */
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Calendar target;

    ZonedCalendarUtils(Date date, TimeZone zone) {
        target = calendar(zone, date);
    }

    public Date getTime() {
        return target.getTime();
    }

    @SuppressWarnings("unchecked")
    private T change(int field, int value, boolean add) {
        if (add) {
            target.add(field, value);
        } else {
            target.set(field, value);
        }
        return (T) this;
    }

    public T setYear(int year) {
        return change(Calendar.YEAR, year, false);
    }

    /** Month 1 to 12. */
    public T setMonth(int month) {
        // Calendar counts months from 0, so month 1 is stored as 0.
        return change(Calendar.MONTH, month - 1, false);
    }

    public T setDayOfMonth(int day) {
        return change(Calendar.DAY_OF_MONTH, day, false);
    }

    public T setHourOfDay(int hour) {
        return change(Calendar.HOUR_OF_DAY, hour, false);
    }

    public T setMinute(int minute) {
        return change(Calendar.MINUTE, minute, false);
    }

    public T setSecond(int second) {
        return change(Calendar.SECOND, second, false);
    }

    public T setMillisecond(int millisecond) {
        return change(Calendar.MILLISECOND, millisecond, false);
    }

    public T setMidnight() {
        // Each call changes the same Calendar, and chaining works because every setter returns
        // this.
        return setHourOfDay(0).setMinute(0).setSecond(0).setMillisecond(0);
    }

    public T addMinute(int amount) {
        return change(Calendar.MINUTE, amount, true);
    }

    public T addMillisecond(int amount) {
        return change(Calendar.MILLISECOND, amount, true);
    }

    public int getYear() {
        return target.get(Calendar.YEAR);
    }

    /** Month 1 to 12. */
    public int getMonth() {
        return target.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth() {
        return target.get(Calendar.DAY_OF_MONTH);
    }

    public int getHourOfDay() {
        return target.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return target.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return target.get(Calendar.SECOND);
    }

    static Calendar calendar(TimeZone zone, Date date) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTime(date);
        return calendar;
    }

    static Date add(TimeZone zone, Date date, int field, int amount) {
        // Works on its own Calendar, so the passed Date is never modified and a new Date is
        // returned.
        Calendar calendar = calendar(zone, date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    static Date set(TimeZone zone, Date date, int field, int value) {
        Calendar calendar = calendar(zone, date);
        calendar.set(field, value);
        return calendar.getTime();
    }

    static int get(TimeZone zone, Date date, int field) {
        return calendar(zone, date).get(field);
    }

    /** Sets the time of day of the given Date itself (milliseconds to 0) and returns it. */
    static Date setTime(TimeZone zone, Date date, int hour, int minute, int second) {
        // Unlike add and set, the computed time is written into the caller's Date. setMidnight and
        // compareDays therefore pass a copy.
        Calendar calendar = calendar(zone, date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    /** Calendar days from the midnight of date2 to the midnight of date1. */
    static int compareDays(TimeZone zone, Date date1, Date date2) {
        // Moves copies of both dates to their midnights in the zone, divides the gap by a day and
        // rounds. A 23- or 25-hour day around a daylight saving change still counts as one. For
        // example, date1 at 01:00 two days after date2 at 23:00 gives 2.
        return (int) Math.round((double) (setTime(zone, new Date(date1.getTime()), 0, 0, 0).getTime()
                - setTime(zone, new Date(date2.getTime()), 0, 0, 0).getTime()) / DAY_MILLIS);
    }
}
