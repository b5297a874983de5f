/*
 * Yields the default locale's country code each time it is read, so it follows locale changes
 * without being rebuilt. It holds no state, so writeToParcel writes nothing and the creator simply
 * makes a new instance.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/** 文字列：ロケール「国」 */
public final class LocaleCountry implements Parcelable, TextSource {
// =====================================
// Constant
// -------------------------------------

    public static final Creator<LocaleCountry> CREATOR = new LocaleCountryCreator();

// =====================================
// Implement or Override
// -------------------------------------

    @Override
    public String toString() {
        // Locale.getCountry gives an empty string when the locale has no country, e.g. a
        // language-only locale.
        return Locale.getDefault().getCountry();
    }

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing.
    }

}
