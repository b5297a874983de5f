package com.epson.pulsenseview.utility.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic in the device time zone. Every method but setTime returns a new Date; differences are "second minus first".
 */
public class CalendarUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Calendar target;

    /** A mutable date, now by default, changed in place by the chained setters below. */
    public CalendarUtils() {
        this(new Date());
    }

    public CalendarUtils(Date date) {
        target = calendar(date);
    }

    public Date getTime() {
        return target.getTime();
    }

    private CalendarUtils change(int field, int value, boolean add) {
        if (add) {
            target.add(field, value);
        } else {
            target.set(field, value);
        }
        return this;
    }

    public CalendarUtils setYear(int year) {
        return change(Calendar.YEAR, year, false);
    }

    /** Month 1 to 12. */
    public CalendarUtils setMonth(int month) {
        return change(Calendar.MONTH, month - 1, false);
    }

    public CalendarUtils setDayOfMonth(int day) {
        return change(Calendar.DAY_OF_MONTH, day, false);
    }

    public CalendarUtils setHourOfDay(int hour) {
        return change(Calendar.HOUR_OF_DAY, hour, false);
    }

    public CalendarUtils setMinute(int minute) {
        return change(Calendar.MINUTE, minute, false);
    }

    public CalendarUtils setSecond(int second) {
        return change(Calendar.SECOND, second, false);
    }

    public CalendarUtils setMillisecond(int millisecond) {
        return change(Calendar.MILLISECOND, millisecond, false);
    }

    public CalendarUtils setMidnight() {
        return setHourOfDay(0).setMinute(0).setSecond(0).setMillisecond(0);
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

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = calendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static Date set(Date date, int field, int value) {
        Calendar calendar = calendar(date);
        calendar.set(field, value);
        return calendar.getTime();
    }

    private static int get(Date date, int field) {
        return calendar(date).get(field);
    }

    public static Date addMonth(Date date, int amount) {
        return add(date, Calendar.MONTH, amount);
    }

    public static Date addDate(Date date, int amount) {
        return add(date, Calendar.DATE, amount);
    }

    public static Date addMinute(Date date, int amount) {
        return add(date, Calendar.MINUTE, amount);
    }

    /** Year, as written. */
    public static Date setYear(Date date, int year) {
        return set(date, Calendar.YEAR, year);
    }

    /** Month 1 to 12. */
    public static Date setMonth(Date date, int month) {
        return set(date, Calendar.MONTH, month - 1);
    }

    public static Date setDayOfMonth(Date date, int day) {
        return set(date, Calendar.DAY_OF_MONTH, day);
    }

    public static Date setSecond(Date date, int second) {
        return set(date, Calendar.SECOND, second);
    }

    public static Date setMillisecond(Date date, int millisecond) {
        return set(date, Calendar.MILLISECOND, millisecond);
    }

    /** Sets the time of day of the given Date itself (milliseconds to 0) and returns it. */
    public static Date setTime(Date date, int hour, int minute, int second) {
        Calendar calendar = calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
        return date;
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
        return get(date, Calendar.MONTH) + 1;
    }

    /** Calendar days between the two dates, in either order (FirmwareUpdateApp passes today first). */
    public static long differenceDays(Date date1, Date date2) {
        return Math.abs(compareDays(date2, date1));
    }

    /** Below 0 when date1 is an earlier day than date2, 0 on the same day, above 0 when later. */
    public static int compareDays(Date date1, Date date2) {
        return (int) Math.round((double) (setMidnight(date1).getTime() - setMidnight(date2).getTime()) / DAY_MILLIS);
    }

    public static boolean equalDays(Date date1, Date date2) {
        return differenceDays(date1, date2) == 0;
    }
}
