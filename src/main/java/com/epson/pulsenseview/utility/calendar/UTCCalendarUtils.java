/*
 * Static date arithmetic and field reads fixed to UTC, each passing its zone to a
 * ZonedCalendarUtils helper. Each helper copies the Date into a fresh UTC Calendar, changes or
 * reads one field and returns a new Date, except setTime, which writes into the Date it is given.
 * The constructors wrap a date, now by default, for the chained instance setters of the base
 * class. Day differences count calendar days between UTC midnights, while minute and second
 * differences divide the raw millisecond gap.
 */
package com.epson.pulsenseview.utility.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date arithmetic in UTC. Every method but setTime returns a new Date; differences are "second minus first".
 */
public class UTCCalendarUtils extends ZonedCalendarUtils<UTCCalendarUtils> {

    /**
     * One shared zone that every method here and each instance passes down, so fields are read and
     * set in UTC rather than in the device zone.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public UTCCalendarUtils() {
        this(new Date());
    }

    public UTCCalendarUtils(Date date) {
        super(date, UTC);
    }

    public static Date addDate(Date date, int amount) {
        return add(UTC, date, Calendar.DATE, amount);
    }

    public static Date addHour(Date date, int amount) {
        return add(UTC, date, Calendar.HOUR_OF_DAY, amount);
    }

    public static Date addMinute(Date date, int amount) {
        return add(UTC, date, Calendar.MINUTE, amount);
    }

    public static Date addSecond(Date date, int amount) {
        return add(UTC, date, Calendar.SECOND, amount);
    }

    public static Date addMillisecond(Date date, int amount) {
        return add(UTC, date, Calendar.MILLISECOND, amount);
    }

    public static Date setHourOfDay(Date date, int hour) {
        return set(UTC, date, Calendar.HOUR_OF_DAY, hour);
    }

    public static Date setMinute(Date date, int minute) {
        return set(UTC, date, Calendar.MINUTE, minute);
    }

    public static Date setSecond(Date date, int second) {
        return set(UTC, date, Calendar.SECOND, second);
    }

    public static Date setMillisecond(Date date, int millisecond) {
        return set(UTC, date, Calendar.MILLISECOND, millisecond);
    }

    /** Sets the time of day of the given Date itself (milliseconds to 0) and returns it. */
    public static Date setTime(Date date, int hour, int minute, int second) {
        return setTime(UTC, date, hour, minute, second);
    }

    public static Date setMidnight(Date date) {
        // Copies the date first because setTime overwrites the Date it receives, so the caller's
        // Date stays unchanged.
        return setTime(new Date(date.getTime()), 0, 0, 0);
    }

    public static Date roundDownMinute(Date date) {
        return setMillisecond(setSecond(date, 0), 0);
    }

    public static Date roundUpMinute(Date date) {
        Date down = roundDownMinute(date);
        // A date already on a whole minute comes back as its truncated copy, otherwise as the next
        // minute: 10:15:00.000 stays 10:15, and 10:15:00.001 becomes 10:16:00.000.
        return down.equals(date) ? down : addMinute(down, 1);
    }

    public static int getYear(Date date) {
        return get(UTC, date, Calendar.YEAR);
    }

    /** Month 1 to 12. */
    public static int getMonth(Date date) {
        return get(UTC, date, Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Date date) {
        return get(UTC, date, Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(Date date) {
        return get(UTC, date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return get(UTC, date, Calendar.MINUTE);
    }

    public static int getSecond(Date date) {
        return get(UTC, date, Calendar.SECOND);
    }

    /** Calendar days from date1 to date2. */
    public static long differenceDays(Date date1, Date date2) {
        // The arguments are swapped, so the result is date2's day minus date1's day. It is
        // positive when date2 is the later UTC day, the opposite sign of compareDays(date1,
        // date2).
        return compareDays(UTC, date2, date1);
    }

    public static long differenceMinutes(Date date1, Date date2) {
        // Integer division truncates toward zero, so 119 seconds apart gives 1 and −119 seconds
        // gives −1.
        return (date2.getTime() - date1.getTime()) / (60 * 1000);
    }

    public static long differenceSeconds(Date date1, Date date2) {
        return (date2.getTime() - date1.getTime()) / 1000;
    }

    /** Below 0 when date1 is an earlier day than date2, 0 on the same day, above 0 when later. */
    public static int compareDays(Date date1, Date date2) {
        return compareDays(UTC, date1, date2);
    }

    public static boolean equalDays(Date date1, Date date2) {
        // True when both dates fall on the same UTC calendar day, whatever their times of day.
        return differenceDays(date1, date2) == 0;
    }
}
