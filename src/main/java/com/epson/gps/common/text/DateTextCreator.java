/*
 * Parcelable creator reached through DateText.CREATOR: it rebuilds instances with the
 * package-private Parcel constructor and allocates typed arrays.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

final class DateTextCreator implements Parcelable.Creator {
// =====================================
// Implement or Override
// -------------------------------------

    public final Object createFromParcel(Parcel dest) {
        return new DateText(dest);
    }

    public final Object[] newArray(int size) {
        return new DateText[size];
    }

}
