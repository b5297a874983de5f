package com.epson.pulsenseview.utility.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date arithmetic in the device time zone. Every method but setTime returns a new Date; differences are "second minus first".
 */
public class CalendarUtils extends ZonedCalendarUtils<CalendarUtils> {

    public CalendarUtils() {
        this(new Date());
    }

    public CalendarUtils(Date date) {
        super(date, TimeZone.getDefault());
    }

    public static Date addMonth(Date date, int amount) {
        return add(TimeZone.getDefault(), date, Calendar.MONTH, amount);
    }

    public static Date addDate(Date date, int amount) {
        return add(TimeZone.getDefault(), date, Calendar.DATE, amount);
    }

    public static Date addMinute(Date date, int amount) {
        return add(TimeZone.getDefault(), date, Calendar.MINUTE, amount);
    }

    /** Year, as written. */
    public static Date setYear(Date date, int year) {
        return set(TimeZone.getDefault(), date, Calendar.YEAR, year);
    }

    /** Month 1 to 12. */
    public static Date setMonth(Date date, int month) {
        return set(TimeZone.getDefault(), date, Calendar.MONTH, month - 1);
    }

    public static Date setDayOfMonth(Date date, int day) {
        return set(TimeZone.getDefault(), date, Calendar.DAY_OF_MONTH, day);
    }

    public static Date setSecond(Date date, int second) {
        return set(TimeZone.getDefault(), date, Calendar.SECOND, second);
    }

    public static Date setMillisecond(Date date, int millisecond) {
        return set(TimeZone.getDefault(), date, Calendar.MILLISECOND, millisecond);
    }

    /** Sets the time of day of the given Date itself (milliseconds to 0) and returns it. */
    public static Date setTime(Date date, int hour, int minute, int second) {
        return setTime(TimeZone.getDefault(), date, hour, minute, second);
    }

    public static Date setMidnight(Date date) {
        return setTime(new Date(date.getTime()), 0, 0, 0);
    }

    public static Date roundDownMinute(Date date) {
        return setMillisecond(setSecond(date, 0), 0);
    }

    public static Date roundUpMinute(Date date) {
        Date down = roundDownMinute(date);
        return down.equals(date) ? down : addMinute(down, 1);
    }

    /** Month 1 to 12. */
    public static int getMonth(Date date) {
        return get(TimeZone.getDefault(), date, Calendar.MONTH) + 1;
    }

    /** Calendar days between the two dates, in either order (FirmwareUpdateApp passes today first). */
    public static long differenceDays(Date date1, Date date2) {
        return Math.abs(compareDays(date2, date1));
    }

    /** Below 0 when date1 is an earlier day than date2, 0 on the same day, above 0 when later. */
    public static int compareDays(Date date1, Date date2) {
        return compareDays(TimeZone.getDefault(), date1, date2);
    }

    public static boolean equalDays(Date date1, Date date2) {
        return differenceDays(date1, date2) == 0;
    }
}
