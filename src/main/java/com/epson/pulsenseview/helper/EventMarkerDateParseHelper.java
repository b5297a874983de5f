/*
 * Turns an event marker's device date, time and zone fields into an ISO-style string whose date
 * and time are shifted by the combined zone offset and end with a signed hhmm suffix.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;

import java.util.Date;

public class EventMarkerDateParseHelper {

    /**
     * デバイス送信のイベントマーカーからタイムゾーンを評価して記録日時を取り出す。
     * @param eventMarkerModel デバイスから受信したイベントマーカー
     * @return タイムゾーンオフセット付きの日時文字列
     */
    public static String getDateString(EventMarkerModel eventMarkerModel) {
        SimpleDate sdate = eventMarkerModel.getDate();
        SimpleTime stime = eventMarkerModel.getTime();
        int timeZone = eventMarkerModel.getTimeZone();
        int dstOffset = eventMarkerModel.getDstOffset();
        LogUtils.d("dst check : event date = " + sdate.toString() + " " + stime.toString() + " TZ=" + timeZone + " DST=" + dstOffset);

        // タイムゾーンは15分単位
        int tz = timeZone + dstOffset;
        // timeZone plus dstOffset counts 15-minute steps: 36 and 4 give 40 steps, which is 600
        // minutes, an added 36000 seconds and the suffix +1000, while -20 gives -300 minutes and
        // -0500.
        int tz_min = tz * 15;
        Date date = getDate(sdate, stime, tz_min * 60);

        String ret = DateTimeConvertHelper.getDbDateString(date, AppTimeZone.UTC) + "T"
                + DateTimeConvertHelper.getDbTimeString(date, AppTimeZone.UTC);
        // A zero offset takes the plus branch and yields +0000.
        if (tz >= 0) {
            ret += "+";
        } else {
            ret += "-";
        }
        // The suffix carries the hours and minutes of the offset.
        int hour = Math.abs(tz_min) / 60;
        int minute = Math.abs(tz_min) % 60;
        ret += String.format("%02d%02d", hour, minute);
        LogUtils.d("dst check : converted event date = " + ret);
        return ret;
    }

    /**
     * Sets every field from the device date and time on a UTC calendar, zeroes the milliseconds,
     * then adds offset_sec, so the fields read back in UTC are the device time moved by the
     * offset.
     */
    private static Date getDate(SimpleDate sdate, SimpleTime stime, int offset_sec) {
        return new UTCCalendarUtils(new Date())
                .setYear(sdate.getYear())
                .setMonth(sdate.getMonth())
                .setDayOfMonth(sdate.getDay())
                .setHourOfDay(stime.getHour())
                .setMinute(stime.getMinute())
                .setSecond(stime.getSecond())
                .setMillisecond(0)
                .addMillisecond(offset_sec * 1000)
                .getTime();
    }

}
