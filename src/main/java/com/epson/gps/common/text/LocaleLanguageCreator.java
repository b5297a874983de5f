/*
 * Parcelable creator for LocaleLanguage: it reads nothing from the Parcel and returns a new
 * instance, since the text comes from the locale.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

final class LocaleLanguageCreator implements Parcelable.Creator {
// =====================================
// Implement or Override
// -------------------------------------

    public final Object createFromParcel(Parcel in) {
        return new LocaleLanguage();
    }

    public final Object[] newArray(int size) {
        return new LocaleLanguage[size];
    }

}
