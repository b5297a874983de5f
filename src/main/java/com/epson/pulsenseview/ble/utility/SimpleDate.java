/*
 * Holds a calendar day as plain year, month and day numbers with no range checks. It can be built
 * from numbers, from a java.util.Date in the default time zone, or from text, and it is ordered by
 * a packed integer.
 */
package com.epson.pulsenseview.ble.utility;

import java.util.Calendar;
import java.util.Date;

// 機器の日付 (年月日)。文字列表現は "yyyy-MM-dd"
public class SimpleDate implements Comparable<SimpleDate> {
    private int year;
    private int month;
    private int day;

    public SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public SimpleDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        this.year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to store January as 1.
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public SimpleDate(String date) {
        // Splitting on '-', '/', space or 'T' accepts forms like yyyy-MM-dd or yyyy/MM/dd HH:mm,
        // and only the first three parts are read. Fewer than three parts throws
        // IllegalArgumentException, and a non-numeric part throws NumberFormatException.
        String[] parts = date.trim().split("[-/ T]");
        if (parts.length < 3) {
            throw new IllegalArgumentException(date);
        }
        this.year = Integer.parseInt(parts[0]);
        this.month = Integer.parseInt(parts[1]);
        this.day = Integer.parseInt(parts[2]);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean before(SimpleDate other) {
        return compareTo(other) < 0;
    }

    @Override
    public int compareTo(SimpleDate other) {
        // Packing as year*10000 + month*100 + day orders correctly while month and day stay below
        // 100; in the same year, month 2 day 10 gives 210 against 131 for month 1 day 31.
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
