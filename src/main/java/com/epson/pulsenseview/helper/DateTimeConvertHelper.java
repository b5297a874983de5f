package com.epson.pulsenseview.helper;

import android.content.Context;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeConvertHelper {

    private static final String DATE_FROM_TO_SEPARATOR = " - ";
    private static final String FORMAT_DATETIME_LOCAL2UTC = "yyyy-MM-dd HH:mm:ss.SSS";

    /** Information modified date format. "yyyy-MM-dd HH:mm:ss" */
    public static final String FORMAT_DATE_INFOMATION_MODIFIED = "yyyy-MM-dd HH:mm:ss";

    /** "E, dd MMM yyyy HH:mm:ss zzz" */
    public static final String FORMAT_DATE_INFOMATION_MODIFIED_RFC1123 = "E, dd MMM yyyy HH:mm:ss zzz";

    /** Original server format date. "yyyy-MM-dd'T'HH:mm:ssZ" */
    private static final String FORMAT_DATE_ORIGINAL_RCF = "yyyy-MM-dd'T'HH:mm:ssZ";

    /** Original server format date. "yyyy-MM-dd" */
    private static final String FORMAT_DATE_ORIGINAL = "yyyy-MM-dd";

    /** Original server format date. "yyyy-MM-dd HH:mm:ss" */
    private static final String FORMAT_DATE_ORIGINAL_FULL = "yyyy-MM-dd HH:mm:ss";

    /** Date and time format without time zone. "yyyy-MM-dd'T'HH:mm:ss" */
    private static final String FORMAT_DATE_RCF_IGNORE_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Format date string to 12 hour clock.<br>
     * 
     * Characters for 12 hour clock format:
     * 
     * <pre>
     *  h       Hour in a.m./p.m. (1-12)
     *  K       Hour in a.m./p.m. (0-11)
     * 
     * </pre>
     */
    private static final String FORMAT_TIME_12 = "hh:mm aaa";

    /**
     * AM/PM markers replaced by {@link #replaceMarker(String)}.
     */
    public static final String FORMAT_TIME_12_AM = "AM";
    public static final String FORMAT_TIME_12_PM = "PM";

    /**
     * Date format to show time at a.m./p.m. "aaa"
     */
    public static final String FORMAT_TIME_12_AMPM = "aaa";

    /**
     * Hour 0-23 with minutes.
     */
    private static final String FORMAT_TIME_24 = "HH:mm";

    /**
     * Original time format for the daily profiles.
     */
    private static final String FORMAT_TIME_ORIGINAL = "HH:mm:ss";

    /**
     * Hour 0-23 without leading zero, with minutes, for Workout time.
     */
    private static final String FORMAT_WORKOUT_TIME_24 = "H:mm";

    private static final boolean USE_ANDROID_AMPM = true;

    private static String getDateFormatStringTime12Am() {
        return Global.getContext().getResources().getString(R.string.SCR_SYS_5002_AM_SYMBOL);
    }

    private static String getDateFormatStringTime12Pm() {
        return Global.getContext().getResources().getString(R.string.SCR_SYS_5002_PM_SYMBOL);
    }

    private static String getDateFormatStringTime12AmEx() {
        return Global.getContext().getResources().getString(R.string.common_time_am_ex);
    }

    private static String getDateFormatStringTime12PmEx() {
        return Global.getContext().getResources().getString(R.string.common_time_pm_ex);
    }

    private static String getDateFormatStringTime12HourMinute() {
        return Global.getContext().getResources().getString(R.string.SCR_SYS_5000_TIME_FORMAT_12);
    }

    private static String getDateFormatStringTime12HourMinuteWithAmPm() {
        return Global.getContext().getResources().getString(R.string.SCR_SYS_5000_CHANGE_FORMAT_12_MINUTE_AM_PM);
    }

    private static String getWorkoutDateFormatStringTime12HourMinuteWithAmPm() {
        String workoutTimeFormatHourMinuteWithAmPm = Global
                .getContext().getResources().getString(R.string.SCR_SYS_5000_CHANGE_FORMAT_12_MINUTE_AM_PM);
        // Suppress the leading zero of the hour when below ten.
        if (workoutTimeFormatHourMinuteWithAmPm.contains("hh:")) {
            workoutTimeFormatHourMinuteWithAmPm = workoutTimeFormatHourMinuteWithAmPm.replace("hh:", "h:");
        } else if (workoutTimeFormatHourMinuteWithAmPm.contains("KK:")) {
            workoutTimeFormatHourMinuteWithAmPm = workoutTimeFormatHourMinuteWithAmPm.replace("KK:", "K:");
        }
        return workoutTimeFormatHourMinuteWithAmPm;
    }

    /**
     * Get time as 12 hour clock.
     *
     * <pre>
     * Sample
     *      08:36
     * </pre>
     *
     * @param localTime Be careful for Time Zone/
     * @return
     */
    public static String getTime12HourMinute(final Date localTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(getDateFormatStringTime12HourMinute());
        return sdf.format(localTime);
    }

    /**
     * Get time as 12 hour clock as HH:mm AM/PM format.
     *
     * <pre>
     * Sample
     *      08:36 AM
     * </pre>
     *
     * @param localTime Be careful for Time Zone.
     * @return
     */
    public static String getTime12HourMinuteWithAmPm(final Date localTime) {
        return replaceMarker(new SimpleDateFormat(getDateFormatStringTime12HourMinuteWithAmPm()).format(localTime));
    }

    /**
     * Get time as 12 hour clock as HH:mm AM/PM format.
     *
     * <pre>
     * Sample
     *      08:36 AM
     * </pre>
     *
     * @param localTime
     * @return
     */
    public static String getTime12HourMinuteWithAmPm(final Date localTime, TimeZone timeZone) {
        SimpleDateFormat d = new SimpleDateFormat(getDateFormatStringTime12HourMinuteWithAmPm());
        StringBuilder builder = new StringBuilder();
        d.setTimeZone(timeZone);
        builder.append(replaceMarker(d.format(localTime)));
        return builder.toString().replace("00:", "12:");
    }

    /**
     * Get time a.m./p.m.<br>
     *
     * @param localTime Be careful for Time Zone
     * @return If 00:00-11:59. return AM. If you 12:00-23:59. Return PM.
     */
    public static String getTime12AmPm(final Date localTime) {
        SimpleDateFormat d = new SimpleDateFormat(FORMAT_TIME_12_AMPM);
        return replaceMarker(d.format(localTime));
    }

    /**
     * Get time in HH:mm format.<br>
     * <pre>
     * Sample
     *     20:42
     * </pre>
     *
     * @param localTime Be careful for Time Zone
     * @return The time of the Date object passed in argument.
     */
    public static String getTime24(final Date localTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_24);
        return sdf.format(localTime);
    }

    public static String getTime24(final Date localTime, TimeZone timeZone) {
        final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_24);
        sdf.setTimeZone(timeZone);
        return sdf.format(localTime);
    }

    public static String getDayAndMonthAndYear(Context context, String date) {
        Date date1 = getDateFromOriginalFormat(date, AppTimeZone.UTC);
        SimpleDateFormat format = new SimpleDateFormat(context.getResources().getString(R.string.SCR_SYS_5001_MMMddyyyy_DATE_FORMAT), Locale.US);
        format.setTimeZone(AppTimeZone.UTC);
        return format.format(date1);
    }

    public static String getDayAndMonth(Context context, String date, TimeZone timeZone) {
        Date x = getDateFromOriginalFormat(date, timeZone);
        SimpleDateFormat format1 = new SimpleDateFormat(context.getResources().getString(R.string.SCR_GRA_10120_MMM_DATE_FORMAT), Locale.getDefault());
        format1.setTimeZone(timeZone);
        return format1.format(x);
    }

    public static String getDayAndMonth(Context context, String date) {
        Date x = getDateFromOriginalFormat(date);
        SimpleDateFormat format1 = new SimpleDateFormat(context.getResources().getString(R.string.SCR_GRA_10120_MMM_DATE_FORMAT), Locale.getDefault());
        return format1.format(x);
    }

    /**
     * Get Time String from Date object
     * ex. January 25
     *
     * @param context application context
     * @param date date data
     * @param timeZone timezone data
     * @return format like January 25
     */
    public static String getDayAndMonth(Context context, Date date, TimeZone timeZone) {
        SimpleDateFormat format1 = new SimpleDateFormat(context.getResources().getString(R.string.SCR_GRA_10120_MMM_DATE_FORMAT), Locale.getDefault());
        format1.setTimeZone(timeZone);
        return format1.format(date);
    }

    /**
     * Get Time String from Date object
     * ex. January 25
     *
     * @param context application context
     * @param date date data
     * @return format like January 25
     */
    public static String getDayAndMonth(Context context, Date date) {
        SimpleDateFormat format1 = new SimpleDateFormat(context.getResources().getString(R.string.SCR_GRA_10120_MMM_DATE_FORMAT), Locale.getDefault());
        return format1.format(date);
    }


    /**
     * Get Time String from Date object
     * ex. January 27 - 31
     * ex. January  1 -  7
     * ex. February28 -  6
     *
     * @param context application context
     * @param date
     * @return
     */
    public static String getBetweenWeek(Context context, String date) {
        Calendar cal = Calendar.getInstance();
        Date currentDate = getDateFromOriginalFormat(date);
        cal.setTime(currentDate);
        // before date is the month of six days before.
        int currentDateMonth = cal.get(Calendar.MONTH);
        cal.add(Calendar.DATE, -6);
        Date beforeDate = cal.getTime();
        boolean isSameMonth = (currentDateMonth == cal.get(Calendar.MONTH));

        // set the date string. ex. January 27 - 31
        StringBuilder builder = new StringBuilder();
        builder.append(getSimpleDateFormat(context, R.string.SCR_GRA_10120_MMM_DATE_FORMAT).format(beforeDate));
        builder.append(DATE_FROM_TO_SEPARATOR);
        if (isSameMonth) {
            builder.append(getSimpleDateFormat(context, R.string.SCR_GRA_10110_DD_DATE_FORMAT).format(currentDate));
        } else {
            builder.append(getSimpleDateFormat(context, R.string.SCR_GRA_10120_MMM_DATE_FORMAT).format(currentDate));
        }
        return builder.toString();
    }

    /**
     * Get Date String from Date object
     * ex. 31
     *
     * @param context application context
     * @param date date
     * @return
     */
    public static String getDay(Context context, Date date) {
        return getSimpleDateFormat(context, R.string.SCR_GRA_10110_DD_DATE_FORMAT).format(date);
    }

    /**
     * Get Month of date String from Date object of date String
     * ex, 5
     *
     * @param context application context
     * @param date date
     * @return month of date
     */
    public static String getMonth(Context context, String date) {
        Date x = getDateFromOriginalFormat(date);
        return getSimpleDateFormat(context, R.string.SCR_GRA_10140_MM_MONTH_FORMAT).format(x);
    }

    /**
     * Get Month(Numeric) String from Date object
     *
     * @param context application context
     * @param date date
     * @param timeZone timezone data, default time zone if null
     * @return format like 1
     */
    public static String getMonth(Context context, Date date, TimeZone timeZone) {
        SimpleDateFormat dateFormat = getSimpleDateFormat(context, R.string.SCR_GRA_10140_MM_MONTH_FORMAT);
        dateFormat.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        return dateFormat.format(date);
    }

    /**
     * Get Month(Numeric) String from Date object
     *
     * @param context application context
     * @param date date
     * @return format like 1
     */
    public static String getMonth(Context context, Date date) {
        return getMonth(context, date, TimeZone.getDefault());
    }

    /**
     * Get Calendar object
     *
     * @param date date
     * @return calendar
     */
    public static Calendar getCalendar(String date) {
        Calendar cal = Calendar.getInstance();
        Date currentDate = getDateFromOriginalFormat(date);
        cal.setTime(currentDate);
        return cal;
    }

    public static Calendar getCalendar(Date date, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        return cal;
    }

    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Format the date string as "yyyy-MM-dd".
     *
     * @param timeYear date year
     * @param timeMonth timeMonth
     * @param timeDay timeDay
     * @return The date only String.
     */
    public static String getDbDateString(int timeYear, int timeMonth, int timeDay) {
        return String.format("%04d", timeYear) + "-" + String.format("%02d", timeMonth) + "-" + String.format("%02d", timeDay);
    }

    /**
     * format date for DB
     *
     * @param date Date (Client's time zone)
     * @return Date with client's Time Zone.
     */
    public static String getDbDateString(Date date) {
        return getDbDateString(date, TimeZone.getDefault());
    }

    /**
     * Format date for DB.
     *
     * @param date date
     * @param timeZone date time zone
     * @return date in the given time zone.
     */
    public static String getDbDateString(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_ORIGINAL);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static String getDbDateTimeString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_FULL);
        String strJST = simpleDateFormat.format(date);
        return strJST;
    }


    public static String getDbDateTimeString(Date date, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_FULL);
        simpleDateFormat.setTimeZone(timeZone);
        String strJST = simpleDateFormat.format(date);
        return strJST;
    }

    public static String getDbDateTimeRCFString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_RCF, Locale.getDefault());

        String strJST = simpleDateFormat.format(date);
        return strJST;
    }

    /**
     * @param date date
     * @param timeZone timezone
     * @return string value
     */
    public static String getDbDateTimeRCFString(Date date, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_RCF);
        simpleDateFormat.setTimeZone(timeZone);
        String strJST = simpleDateFormat.format(date);
        return strJST;
    }

    public static String getDbTimeString(Date date) {
        return getDbTimeString(date, TimeZone.getDefault());
    }

    public static String getDbTimeString(Date date, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_TIME_ORIGINAL, Locale.getDefault());
        simpleDateFormat.setTimeZone(timeZone);
        String strJST = simpleDateFormat.format(date);
        return strJST;
    }

    /**
     * Convert time string to display format in the given time zone.
     *
     * @param time Target time. The format is 'HH:mm:ss'
     * @param is24TimeStyle true When using the twenty-four hour clock
     * @param timeZone time zone, default time zone if null
     * @return Converted time string.
     */
    public static String getTimeString(String time, boolean is24TimeStyle, TimeZone timeZone) {
        final SimpleDateFormat originalDf = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_FULL, Locale.US);        // Date will be ignored.

        timeZone = (timeZone == null) ? TimeZone.getDefault() : timeZone;
        originalDf.setTimeZone(timeZone);

        Date date = null;
        try {
            // Relation time from 'date'
            date = originalDf.parse("1980-01-01 " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final SimpleDateFormat sdf = new SimpleDateFormat(is24TimeStyle ?
                FORMAT_TIME_24 : getDateFormatStringTime12HourMinuteWithAmPm());
        sdf.setTimeZone(timeZone);

        String convertedTime;

        if (is24TimeStyle) {
            convertedTime = replaceMarker(sdf.format(date));
        } else {

            StringBuilder builder = new StringBuilder();
            builder.append(replaceMarker(sdf.format(date)));
            convertedTime = builder.toString().replace("00:", "12:");
        }

        return convertedTime;
    }

    /**
     * Get Time String from Date object with Calendar term for calendar view
     *
     * @param context application context
     * @param date date
     * @return format like January
     */
    public static String getCalendarTermString(Context context, Date date) {
        return getSimpleDateFormat(context, R.string.SCR_SYS_5035_YMM_MONTH_TERM_FORMAT).format(date);
    }

    /**
     * Convert time string to workout display format in the given time zone.
     *
     * @param time Target time. The format is 'HH:mm:ss'
     * @param is24TimeStyle true When using the twenty-four hour clock
     * @param timeZone time zone, default time zone if null
     * @return Converted time string.
     */
    public static String getWorkoutTimeString(String time, boolean is24TimeStyle, TimeZone timeZone) {
        final SimpleDateFormat originalDf = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_FULL, Locale.US);        // Date will be ignored.

        timeZone = (timeZone == null) ? TimeZone.getDefault() : timeZone;
        originalDf.setTimeZone(timeZone);

        Date date = null;
        try {
            // Relation time from 'date'
            date = originalDf.parse("1980-01-01 " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final SimpleDateFormat sdf = new SimpleDateFormat(is24TimeStyle ?
                FORMAT_WORKOUT_TIME_24 : getWorkoutDateFormatStringTime12HourMinuteWithAmPm());
        sdf.setTimeZone(timeZone);

        String convertedTime;

        if (is24TimeStyle) {
            convertedTime = sdf.format(date);
        } else {
            convertedTime = sdf.format(date).replace("00:", "12:");
        }

        return convertedTime;
    }

    /*
    * Convert time string in UTC.
    *
    * @param time Target time. The format is 'HH:mm:ss'
    * @param is24TimeStyle true When using the twenty-four hour clock
    * @return Converted time string.
    */
    public static String getTimeStringUTC(final String time, final boolean is24TimeStyle) {
        return getTimeString(time, is24TimeStyle, AppTimeZone.UTC);
    }

    /*
     * Convert workout time string in UTC.
     *
     * @param time Target time. The format is 'HH:mm:ss'
     * @param is24TimeStyle true When using the twenty-four hour clock
     * @return Converted time string.
     */
    public static String getWorkoutTimeStringUTC(final String time, final boolean is24TimeStyle) {
        return getWorkoutTimeString(time, is24TimeStyle, AppTimeZone.UTC);
    }

    /* getDateFromOriginalFormat  use local time zone. If you convert from UTC time to Local , use getDateFromOriginalFormat(date, Timezone)
    *    change date only format YYYY-MM-DD
    *  @param date date string
    *  @return the date with the date format the date string.
    */
    public static Date getDateFromOriginalFormat(final String date) {
        return getDateFromOriginalFormat(date, TimeZone.getDefault());
    }

    /*
    *  change date only format YYYY-MM-DD
    *  @param date date string
    *  @return the date with the date format the date string.
    */
    public static Date getDateFromOriginalFormat(final String date, final TimeZone timeZone) {
        Date resultDate = null;
        final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_ORIGINAL);
        sdf.setTimeZone(timeZone);
        try {
            resultDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return resultDate;
    }

    /**
     * Get SimpleDateFormat object
     *
     * @param context application context
     * @param formatId string id
     * @return SimpleDateFormat with format data
     */
    private static SimpleDateFormat getSimpleDateFormat(Context context, int formatId) {
        return new SimpleDateFormat(context.getResources().getString(formatId), Locale.getDefault());
    }

    /**
     * Generate a Date object. By entering date and time string.
     *
     * @param dateString The date is in "yyyy-MM-dd"
     * @param timeString The time is "HH:mm:ss"
     * e.g. "2014-06-17", "12:50:45"
     * @return Date object. Returns null if an exception occurs.
     */
    public static Date makeDateObject(final String dateString, final String timeString) {
        return makeDateObject(dateString, timeString, TimeZone.getDefault());
    }

    /**
     * Generate a Date object. By entering date and time string.
     *
     * @param date The date is in "yyyy-MM-dd"
     * @param time The time is "HH:mm:ss"
     * e.g. "2014-06-17", "12:50:45"
     * @param timeZone date time zone
     * @return Date object. Returns null if an exception occurs.
     */
    public static Date makeDateObject(final String date, final String time, final TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_FULL, Locale.getDefault());
        sdf.setTimeZone(timeZone);

        try {
            String dateAndTime = date + " " + time;
            Date date4 = sdf.parse(dateAndTime);
            return date4;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generate a Date object. By entering date and time string.
     * <pre>
     * Correspond date string
     *      yyyy-MM-dd HH:mm:ss
     *
     * </pre>
     * @param dateTime dateTime
     * @return Date object. Returns null if an exception occurs.
     */
    public static Date makeDateObject(final String dateTime) {
        return makeDateObject(dateTime, TimeZone.getDefault());
    }

    public static Date makeDateObject(final String dateTime, final TimeZone timeZone) {
        if (dateTime == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_FULL, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        try {
            String dateAndTime = dateTime;
            Date date4 = sdf.parse(dateAndTime);
            return date4;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generate a Date object.
     * @param timeZone date time zone
     * @param dateTime format data
     * @return date data
     */
    public static Date makeDateObjectRCF(final String dateTime, final TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_ORIGINAL_RCF, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static Date makeDateObjectRCF(final String dateTime) {
        return makeDateObjectRCF(dateTime, TimeZone.getDefault());
    }

    public static Date makeDateObjectIgnoreTimeZone(final String dateTime) {
        return makeDateObjectIgnoreTimeZone(dateTime, TimeZone.getDefault());
    }

    /**
     * Generate a Date object. ignore time zone
     *
     * @param dateTime "2014-06-25T22:27:43+0000".
     * @return Date object. Returns null if an exception occurs.
     */
    public static Date makeDateObjectIgnoreTimeZone(final String dateTime, final TimeZone timeZone) {
        if (dateTime == null) {
            return null;
        }


        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_RCF_IGNORE_TIMEZONE, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static Date parseDate(String dateTime, String format, Locale locale) {
        if (dateTime == null || format == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        sdf.setTimeZone(AppTimeZone.GMT);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String makeDateObjectIgnoreTimeZoneForInfomationModified(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_INFOMATION_MODIFIED, Locale.US);
        sdf.setTimeZone(AppTimeZone.GMT);
        String repTimeZone = sdf.format(date);
        return repTimeZone;
    }

    /**
     * @param dateTime datetime string
     * @return datetime value
     */
    public static String getReplacedLocalTimeZone(final String dateTime) {
        if (dateTime != null) {
            Date date = DateTimeConvertHelper.makeDateObjectIgnoreTimeZone(dateTime);
            if (date != null) {
                CalendarUtils.setTime(date, 0, 0, 0); // Set time 00:00:00
                String repTimeZone = DateTimeConvertHelper.getDbDateTimeRCFString(date);
                return repTimeZone;
            }
        }
        return null;
    }

    /**
     * @param dateTime format data
     * @param timeZone time zone data
     * @return date data
     */
    public static Date getReplacedLocalTimeZoneToDate(final String dateTime, final TimeZone timeZone) {
        if (dateTime != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_RCF_IGNORE_TIMEZONE, Locale.getDefault());
            sdf.setTimeZone(timeZone);
            try {
                Date date = sdf.parse(dateTime);
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Compare whether it is the same day or not in the same time zone.
     *
     * @param day1 dateTime
     * @param day2 dateTime
     * @param timeZone time zone data
     * @return true if the same date.
     */
    public static boolean isDayMatch(final Date day1, final Date day2, final TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTime(day1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTime(day2);

        return ((c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) &&
                (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) &&
                (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Compare whether it is the same day or not in the same time zone.
     *
     * @param day1 dateTime
     * @param day2 dateTime
     * @return true if the same date.
     */
    public static boolean isDayMatchUTC(final Date day1, final Date day2) {
        return isDayMatch(day1, day2, AppTimeZone.UTC);
    }

    /**
     * Compare whether it is the same day or not in the same time zone.
     *
     * @param day1 dateTime
     * @param day2 dateTime
     * @return true if the same date.
     */
    public static boolean isDayMatch(final Date day1, final Date day2) {
        return isDayMatch(day1, day2, TimeZone.getDefault());
    }

    /**
     * Compare whether the hour of day matches.
     *
     * @param dateA dateTime
     * @param dateB dateTime
     * @param timeZone time zone data
     * @return true if the same hour.
     */
    public static boolean isTimeHourMatch(final Date dateA, final Date dateB, final TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTime(dateA);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTime(dateB);

        // Return false if the time does not match
        return (c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Whether the time within the period or not.Under UTC.
     *
     * @param dateTime Target time
     * @param startTime Start time
     * @param endTime End time
     * @return true if within the range
     */
    public static boolean isInRangeUTC(final Date dateTime, final Date startTime, final Date endTime) {
        Calendar target = Calendar.getInstance(AppTimeZone.UTC);
        Calendar start = Calendar.getInstance(AppTimeZone.UTC);
        Calendar end = Calendar.getInstance(AppTimeZone.UTC);
        target.setTime(UTCCalendarUtils.setMidnight(dateTime));
        start.setTime(UTCCalendarUtils.setMidnight(startTime));
        end.setTime(UTCCalendarUtils.setMidnight(endTime));

        return (target.compareTo(start) >= 0 && target.compareTo(end) <= 0);
    }

    public static int getDistanceUTC(final Date date1, final Date date2) {
        return (int) UTCCalendarUtils.differenceDays(date1, date2);
    }

    public static int getDistance(final Date date1, final String date2) {
        return (int) CalendarUtils.differenceDays(date1, getDateFromOriginalFormat(date2));
    }

    /**
     * Replace AM/PM to marker strings.
     *
     * @param timeString HH:mm.
     * @return [AM] and [PM] replaced by the localized marker strings.
     */
    public static String replaceMarker(String timeString) {
        PreferencesUtils.getString("language");

        return timeString.replace(FORMAT_TIME_12_AM, getDateFormatStringTime12AmEx())
                .replace(FORMAT_TIME_12_PM, getDateFormatStringTime12PmEx());
    }

    /**
     * Get string with date and time format.<br>
     * Date part and time part are separated by a line break.
     *
     * @param dateTime yyyy-MM-dd HH:mm:ss
     * @return If a parameter is null, return parameters unmodified.
     */
    public static String getDateTimeString(String dateTime) {
        if (dateTime == null) {
            return dateTime;
        }
        String[] dt = dateTime.split(" ");
        if (dt.length < 2) {
            return dateTime;
        } else {
            return DateTimeConvertHelper.getDayAndMonthAndYear(Global.getContext(), dt[0]) + "\n"
                    + DateTimeConvertHelper.getTimeStringUTC(dt[1], EnvironmentPreferenceHelper.isTimeStyle24());
        }
    }

    /**
     * Date Local time to UTC time.
     *
     * @param date Be careful for Time Zone/
     * @return
     */
    public static Date local2UTC(final Date date) {
        if (null == date) {
            return null;
        }

        final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_LOCAL2UTC, Locale.US);
        try {
            final String local = sdf.format(date);
            sdf.setTimeZone(AppTimeZone.UTC);
            return sdf.parse(local);
        } catch (ParseException e) {
            e.printStackTrace();

            LogUtils.d("deferment local time.");
            return date;
        }
    }

    /**
     * Convert UTC time into local time.
     */
    public static Date UTC2Local(final Date date) {
        if (null == date) {
            return null;
        }

        final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_LOCAL2UTC, Locale.US);
        try {
            sdf.setTimeZone(AppTimeZone.UTC);
            String utc = sdf.format(date);
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.parse(utc);
        } catch (ParseException e) {
            e.printStackTrace();

            LogUtils.d("deferment local time.");
            return date;
        }
    }


    /**
     * Check the latest information by time.
     *
     * @param updateAt Update at of the device.
     * @param serverUpdatedAt Update at of the server data.
     * @return Return true if the date on the server is the latest.
     */
    public static boolean isServerUpdateAtLatest(final long updateAt, final String serverUpdatedAt) {
        if (null == serverUpdatedAt) {
            return true;    // No server data (means can update).
        }

        final boolean result;
        final Date serverDate = makeDateObjectRCF(serverUpdatedAt);

        final Date deviceUpdateAt = convertDeviceUpdateAt(updateAt);
        result = serverDate.compareTo(deviceUpdateAt) >= 0;

        return result;
    }

    /**
     * Convert time stamp of the device (seconds since 2000-01-01 00:00:00) into date.
     *
     * @param updateAt seconds since 2000-01-01 00:00:00
     * @return
     */
    public static Date convertDeviceUpdateAt(final long updateAt) {
        Calendar cal = Calendar.getInstance();
        cal.set(2000, 1 - 1, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int day = (int) TimeUnit.SECONDS.toDays(updateAt);
        int time = (int) (updateAt - TimeUnit.DAYS.toSeconds(day));
        cal.add(Calendar.DAY_OF_MONTH, day);
        cal.add(Calendar.SECOND, time);
        return cal.getTime();
    }


    public static boolean isServerUpdateAtLatestDate(final long updateAt, final String dateTime) {
        boolean isLatest = true;

        if (dateTime == null || updateAt <= 0) {
            // Nothing to do
        } else {
            Date saveSateTimeServer = DateTimeConvertHelper.getDateFromOriginalFormat(dateTime);
            Date saveSateTimeDevice = convertDeviceUpdateAt(updateAt);

            saveSateTimeServer = makeDateObjectOnlyDate(saveSateTimeServer);
            saveSateTimeDevice = makeDateObjectOnlyDate(saveSateTimeDevice);

            if (saveSateTimeServer.compareTo(saveSateTimeDevice) < 0) {
                isLatest = false;
            }
        }

        return isLatest;
    }

    private static Date makeDateObjectOnlyDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }


    public static String makeWorkoutDateString(String dateString) {
        SimpleDate simpleDate = new SimpleDate(dateString);

        String retString = null;

        EnvironmentPreferenceHelper.LanguageType language = EnvironmentPreferenceHelper.getLanguage();
        switch (language) {
            case JA_JP:
            case EN_US:
            case ZH_TW:
                retString = String.format("%d/%d", simpleDate.getMonth(), simpleDate.getDay());
                break;
            case DE_DE:
                retString = String.format("%d.%d", simpleDate.getDay(), simpleDate.getMonth());
                break;
            case FR_FR:
            case EN_GB:
                retString = String.format("%d/%d", simpleDate.getDay(), simpleDate.getMonth());
                break;
            case FR_CA:
                retString = String.format("%d-%d", simpleDate.getMonth(), simpleDate.getDay());
                break;
            default:
                // Do nothing.
        }
        return retString;
    }

}
