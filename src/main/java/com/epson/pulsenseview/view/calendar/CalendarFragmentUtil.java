package com.epson.pulsenseview.view.calendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date arithmetic for the month calendars. Months are 1 to 12; days of the week use Calendar
 * numbering (SUNDAY = 1 to SATURDAY = 7). A month is written "yyyy-MM" and a day "yyyy-MM-dd".
 */
public class CalendarFragmentUtil {

    public static String numberDateToStr(int year, int month) {
        return String.format(Locale.US, "%04d-%02d", year, month);
    }

    public static String numberDateToStr(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static int strYearMonthToNumberYear(String yearMonth) {
        return Integer.parseInt(yearMonth.split("-")[0]);
    }

    public static int strYearMonthToNumberMonth(String yearMonth) {
        return Integer.parseInt(yearMonth.split("-")[1]);
    }

    public static int getFirstDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    /** Day of the week of the month's 1st. */
    public static int getFirstDayOfMonth(int year, int month) {
        return getDayOfDate(year, month, 1);
    }

    /** Number of days in the month. */
    public static int getLastDateOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.get(Calendar.DAY_OF_WEEK);
    }
}
