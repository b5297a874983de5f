package com.epson.pulsenseview.utility.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date arithmetic in UTC. Every method but setTime returns a new Date; differences are "second minus first".
 */
public class UTCCalendarUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Calendar target;

    /** A mutable date, now by default, changed in place by the chained setters below. */
    public UTCCalendarUtils() {
        this(new Date());
    }

    public UTCCalendarUtils(Date date) {
        target = calendar(date);
    }

    public Date getTime() {
        return target.getTime();
    }

    private UTCCalendarUtils change(int field, int value, boolean add) {
        if (add) {
            target.add(field, value);
        } else {
            target.set(field, value);
        }
        return this;
    }

    public UTCCalendarUtils setYear(int year) {
        return change(Calendar.YEAR, year, false);
    }

    /** Month 1 to 12. */
    public UTCCalendarUtils setMonth(int month) {
        return change(Calendar.MONTH, month - 1, false);
    }

    public UTCCalendarUtils setDayOfMonth(int day) {
        return change(Calendar.DAY_OF_MONTH, day, false);
    }

    public UTCCalendarUtils setHourOfDay(int hour) {
        return change(Calendar.HOUR_OF_DAY, hour, false);
    }

    public UTCCalendarUtils setMinute(int minute) {
        return change(Calendar.MINUTE, minute, false);
    }

    public UTCCalendarUtils setSecond(int second) {
        return change(Calendar.SECOND, second, false);
    }

    public UTCCalendarUtils setMillisecond(int millisecond) {
        return change(Calendar.MILLISECOND, millisecond, false);
    }

    public UTCCalendarUtils addMinute(int amount) {
        return change(Calendar.MINUTE, amount, true);
    }

    public UTCCalendarUtils addMillisecond(int amount) {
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

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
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

    public static Date addDate(Date date, int amount) {
        return add(date, Calendar.DATE, amount);
    }

    public static Date addHour(Date date, int amount) {
        return add(date, Calendar.HOUR_OF_DAY, amount);
    }

    public static Date addMinute(Date date, int amount) {
        return add(date, Calendar.MINUTE, amount);
    }

    public static Date addSecond(Date date, int amount) {
        return add(date, Calendar.SECOND, amount);
    }

    public static Date addMillisecond(Date date, int amount) {
        return add(date, Calendar.MILLISECOND, amount);
    }

    public static Date setHourOfDay(Date date, int hour) {
        return set(date, Calendar.HOUR_OF_DAY, hour);
    }

    public static Date setMinute(Date date, int minute) {
        return set(date, Calendar.MINUTE, minute);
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

    public static int getYear(Date date) {
        return get(date, Calendar.YEAR);
    }

    /** Month 1 to 12. */
    public static int getMonth(Date date) {
        return get(date, Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Date date) {
        return get(date, Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(Date date) {
        return get(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return get(date, Calendar.MINUTE);
    }

    public static int getSecond(Date date) {
        return get(date, Calendar.SECOND);
    }

    /** Calendar days from date1 to date2. */
    public static long differenceDays(Date date1, Date date2) {
        return Math.round((double) (setMidnight(date2).getTime() - setMidnight(date1).getTime()) / DAY_MILLIS);
    }

    public static long differenceMinutes(Date date1, Date date2) {
        return (date2.getTime() - date1.getTime()) / (60 * 1000);
    }

    public static long differenceSeconds(Date date1, Date date2) {
        return (date2.getTime() - date1.getTime()) / 1000;
    }

    /** Below 0 when date1 is an earlier day than date2, 0 on the same day, above 0 when later. */
    public static int compareDays(Date date1, Date date2) {
        return (int) differenceDays(date2, date1);
    }

    public static boolean equalDays(Date date1, Date date2) {
        return differenceDays(date1, date2) == 0;
    }
}
