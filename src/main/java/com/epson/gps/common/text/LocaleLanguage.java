/*
 * Yields the default locale's language code each time it is read, so it follows locale changes. It
 * has no fields, so nothing is parceled and the creator builds a fresh instance.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/** 文字列：ロケール「言語」 */
public final class LocaleLanguage implements Parcelable, TextSource {
// =====================================
// Constant
// -------------------------------------

    public static final Creator<LocaleLanguage> CREATOR = new LocaleLanguageCreator();


// =====================================
// Implement or Override
// -------------------------------------

    @Override
    public final String toString() {
        // Locale.getLanguage gives the lowercase language code, such as "ja" or "en".
        return Locale.getDefault().getLanguage();
    }

    @Override
    public final int length() {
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
        // nothing.
    }

}
