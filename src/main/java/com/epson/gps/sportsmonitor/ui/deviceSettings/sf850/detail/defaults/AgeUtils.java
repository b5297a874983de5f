/*
 * Date arithmetic and age-based heart-rate numbers used by SettingsDefaults when it builds default
 * settings. ageInYears measures whole years from a birth date to the current clock, and
 * buildProfile passes that age to maxHeartRate and heartRateBand. periodEnd gives the last day of
 * a period a number of months long. periodMonths reads back the month count from the two
 * two-digit-year dates that buildDateConfig packs into a StatusRecord.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.protocol.measure.StatusRecord;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class AgeUtils {
    public static int ageInYears(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        // The month argument is 1-based but Calendar months are 0-based, hence the minus one; only
        // the date fields are compared below, so the time of day copied from the current instant
        // does not matter.
        birth.set(year, month - 1, day);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Takes one year off when this year's birthday has not come yet: a birthday in month 6 day
        // 10, checked on month 6 day 9, gives the year difference minus one.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)) {
            age--;
        } else if (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    public static int periodMonths(StatusRecord period) {
        // Both dates are stored as a two-digit year plus 2000, a 1-based month and a day, so the
        // rebuilt years only hold for years 2000 to 2099.
        return monthsBetween(new GregorianCalendar(period.flags + 2000, period.fixQuality - 1, period.lockState),
                new GregorianCalendar(period.batteryLevel + 2000, period.signal - 1, period.temperature));
    }

    /**
     * Counts calendar-month boundaries from start to end, and treats an end on the last day of a
     * month as a whole month when start is on the first.
     */
    private static int monthsBetween(Calendar start, Calendar end) {
        Calendar adjustedEnd = (Calendar) end.clone();
        // Example: start on day 1 of month 1 and end on the last day of month 6 moves the end to
        // day 1 of month 7, giving 6 instead of 5.
        if (start.get(Calendar.DAY_OF_MONTH) - 1 == 0) {
            adjustedEnd.add(Calendar.DAY_OF_MONTH, 1);
        }
        return (adjustedEnd.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + adjustedEnd.get(Calendar.MONTH) - start.get(Calendar.MONTH);
    }

    // Date the given number of months later, moved back one day when the day of month is unchanged.
    public static Calendar periodEnd(Calendar start, int months) {
        // Works on a clone, so the caller's calendar is left unchanged.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, months);
        // Calendar.add clamps the day to the target month's length, so day 31 moved into a 30-day
        // month lands on day 30 and is not stepped back. Day 15 moved six months stays on day 15
        // and becomes day 14.
        if (start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH)) {
            end.add(Calendar.DAY_OF_MONTH, -1);
        }
        return end;
    }

    // Estimated maximum heart rate for the given age.
    public static int maxHeartRate(int age) {
        // The result is truncated toward zero: age 40 gives 206.9 - 26.8 = 180.1, returned as 180.
        return (int) (206.9 - age * 0.67);
    }

    /**
     * Drops by one for every five-year bracket, from 70 at age 24 or below to 60 at age 70 or
     * above; age 40 falls in 40 to 44 and gives 66, and negative ages take the first bracket.
     */
    public static int heartRateBand(int age) {
        if (age <= 24) {
            return 70;
        }
        if (age <= 29) {
            return 69;
        }
        if (age <= 34) {
            return 68;
        }
        if (age <= 39) {
            return 67;
        }
        if (age <= 44) {
            return 66;
        }
        if (age <= 49) {
            return 65;
        }
        if (age <= 54) {
            return 64;
        }
        if (age <= 59) {
            return 63;
        }
        if (age <= 64) {
            return 62;
        }
        if (age <= 69) {
            return 61;
        }
        return 60;
    }
}
