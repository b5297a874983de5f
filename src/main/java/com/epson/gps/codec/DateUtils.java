/*
 * Builds java.util.Date instants from calendar fields read as UTC wall-clock time. Each call uses
 * a fresh Calendar, so nothing is shared between calls, and one method also shifts the result by
 * two counts of 15-minute units.
 */
package com.epson.gps.codec;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date (Calendar) related codec functions.
 */
public final class DateUtils {

    /**
     * Create Date object using given offsets.
     *
     * @param offset_am15     First offset in 15 min. units.
     * @param offset_pm15     Second offset in 15 min. units.
     */
    public static Date createDateWithOffsets(
            int ye , int  mo, int  da,
            int  ho, int  mi, int  se,
            int offset_am15, int offset_pm15
    ) {
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.YEAR, ye);
        // Months come in 1-based and Calendar counts from 0, so mo 3 becomes 2, which is March.
        cal.set(Calendar.MONTH, mo - 1);
        cal.set(Calendar.DATE, da);
        cal.set(Calendar.HOUR_OF_DAY, ho);
        cal.set(Calendar.MINUTE, mi);
        cal.set(Calendar.SECOND, se);
        // getInstance starts at the current instant, so milliseconds must be zeroed or the current
        // time's milliseconds would remain in the result.
        cal.set(Calendar.MILLISECOND, 0);
        // Offsets are added as minutes and may be negative: offset_am15 4 and offset_pm15 -2 add
        // 60 minutes and then subtract 30, and add carries into hours, days and months.
        cal.add(Calendar.MINUTE, offset_am15 * 15);
        cal.add(Calendar.MINUTE, offset_pm15 * 15);
        return cal.getTime();
    }

    public static Date createUtcDate(
            int year     ,
            int month    ,
            int dayOfMonth  ,
            int hourOfDay ,
            int minute
    ){
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.YEAR        , year);
        cal.set(Calendar.MONTH       , month - 1);
        cal.set(Calendar.DATE        , dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY , hourOfDay);
        cal.set(Calendar.MINUTE      , minute);
        cal.set(Calendar.SECOND      , 0);
        cal.set(Calendar.MILLISECOND , 0);
        return cal.getTime();
    }

}
