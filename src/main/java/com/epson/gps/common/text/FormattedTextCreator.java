/*
 * Parcelable creator reached through FormattedText.CREATOR: it rebuilds instances from a Parcel
 * and allocates FormattedText arrays.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

final class FormattedTextCreator implements Parcelable.Creator {
// =====================================
// Implement or Override
// -------------------------------------

    public final Object createFromParcel(Parcel dest) {
        return new FormattedText(dest);
    }

    public final Object[] newArray(int size) {
        return new FormattedText[size];
    }

}
