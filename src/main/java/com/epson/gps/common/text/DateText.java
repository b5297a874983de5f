/*
 * Formats a stored instant as a date string whose field order and separator follow the device's
 * date-format settings, rebuilding it on every toString so a settings change shows on the next
 * read. The fieldMask bits YEAR, MONTH and DAY_OF_MONTH choose which fields are printed. The time
 * zone is UTC when the offset is zero, otherwise a fixed-offset zone. writeToParcel writes the
 * time, the offset and the mask, and the Parcel constructor reads them back in that same order.
 * The public constructor always uses offset zero.
 */
package com.epson.gps.common.text;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.UtcZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class DateText implements Parcelable, TextSource {
// =====================================
// Constant
// -------------------------------------

    public static final Creator<DateText> CREATOR = new DateTextCreator();

    /** フィールドマスク - YEAR */
    public static final int YEAR = 1;
    /** フィールドマスク - MONTH */
    public static final int MONTH = 2;
    /** フィールドマスク - DAY OF MONTH */
    public static final int DAY_OF_MONTH = 4;
// =====================================
// Field
// -------------------------------------

    private final long timeMillis;
    private final long offsetMillis;
    /**
     * Public and mutable, defaulting to 7 (all three fields); clearing a bit drops that field and
     * its separator, e.g. YEAR | MONTH = 3 gives "yyyy/MM" when the separator is '/'.
     */
    public int fieldMask = YEAR | MONTH | DAY_OF_MONTH;
    private final TimeZone zone;

// =====================================
// Instance creation
// -------------------------------------

    public DateText(long timeMillis) {
        this(timeMillis, 0L);
    }

    private DateText(long timeMillis, long offset) {
        this.timeMillis = timeMillis;
        this.offsetMillis = offset;
        // An offset of 32400000 ms, for example, gives a UTC+9 zone with no daylight rule.
        this.zone = (offsetMillis == 0)
                ? UtcZone.UTC
                : new SimpleTimeZone((int) offsetMillis, "");
    }

    /**
     * Must read in the order writeToParcel writes: time, offset, then mask.
     */
    DateText(Parcel src) {
        this(src.readLong(), src.readLong());
        fieldMask = src.readInt();
    }

// =====================================
// Implement or Override
// -------------------------------------

    @Override
    public final String toString() {
        Application c = AppContext.getApplication();

        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateFormat(c);
        // Removing every letter leaves only the separators, e.g. "M/d/yyyy" becomes "//", so the
        // pattern must contain at least one non-letter character for charAt(0) to succeed.
        String s = df.toPattern().replaceAll("[a-zA-Z]", "");

        char sep = s.charAt(0);
        // Only the position of y, M and d is taken from the locale; each maps to a fixed-width
        // token, so the year always has four digits and the month and day two.
        char[] chs = DateFormat.getDateFormatOrder(c);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < chs.length; i++) {
            if (chs[i] == 'y' && (fieldMask & YEAR) != 0) {
                // Year
                list.add("yyyy");
            }
            if (chs[i] == 'M' && (fieldMask & MONTH) != 0) {
                // Month
                list.add("MM");
            }
            if (chs[i] == 'd' && (fieldMask & DAY_OF_MONTH) != 0) {
                // Day of Month
                list.add("dd");
            }
        }

        // Puts the separator between tokens but not after the last one, e.g. order d, M, y with
        // '.' gives "dd.MM.yyyy".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(sep);
            }
        }

        SimpleDateFormat rdf = new SimpleDateFormat(sb.toString());
        // Formats in the stored zone rather than the device zone, so timeMillis 0 with offset 0
        // always gives 1 January 1970.
        rdf.setTimeZone(this.zone);
        return rdf.format(new Date(timeMillis));
    }

    @Override
    public final int length() {
        // Every CharSequence call reformats the whole date.
        return toString().length();
    }

    @Override
    public final char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeMillis);
        dest.writeLong(offsetMillis);
        dest.writeInt(fieldMask);
    }

}
