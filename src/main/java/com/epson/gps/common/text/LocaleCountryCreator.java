/*
 * Parcelable creator for LocaleCountry: it ignores the Parcel, since nothing was written, and
 * returns a new instance.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

final class LocaleCountryCreator implements Parcelable.Creator {
// =====================================
// Implement or Override
// -------------------------------------

    public Object createFromParcel(Parcel in) {
        return new LocaleCountry();
    }

    public Object[] newArray(int size) {
        return new LocaleCountry[size];
    }

}
