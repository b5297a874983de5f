/*
 * Holds a time of day as mutable hour, minute and second numbers with no range checks. It can be
 * built empty, from numbers, from a java.util.Date in the default time zone, or from text. It
 * compares and converts by total seconds.
 */
package com.epson.pulsenseview.ble.utility;

import java.util.Calendar;
import java.util.Date;

// 機器の時刻 (時分秒)。文字列表現は "HH:mm:ss"
public class SimpleTime implements Comparable<SimpleTime> {
    private int hour;
    private int minute;
    private int second;

    /**
     * All three fields start at 0, giving 00:00:00.
     */
    public SimpleTime() {
    }

    public SimpleTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public SimpleTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
        this.second = cal.get(Calendar.SECOND);
    }

    /**
     * Accepts HH:mm or HH:mm:ss. Missing seconds become 0, fewer than two parts throws
     * IllegalArgumentException, and parts after the third are ignored.
     */
    public SimpleTime(String time) {
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            throw new IllegalArgumentException(time);
        }
        this.hour = Integer.parseInt(parts[0]);
        this.minute = Integer.parseInt(parts[1]);
        this.second = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Total seconds since midnight in long arithmetic, so 01:02:03 gives 3723.
     */
    public long getSecondTime() {
        return hour * 3600L + minute * 60L + second;
    }

    @Override
    public int compareTo(SimpleTime other) {
        // Orders by the same total seconds as getSecondTime, computed here in int.
        return Integer.compare(hour * 3600 + minute * 60 + second, other.hour * 3600 + other.minute * 60 + other.second);
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
