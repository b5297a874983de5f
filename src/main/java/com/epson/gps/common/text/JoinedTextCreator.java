/*
 * Parcelable creator reached through JoinedText.CREATOR: it rebuilds instances from a Parcel and
 * allocates JoinedText arrays.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

final class JoinedTextCreator implements Parcelable.Creator {
// =====================================
// Implement or Override
// -------------------------------------

    public final Object createFromParcel(Parcel dest) {
        return new JoinedText(dest);
    }

    public final Object[] newArray(int size) {
        return new JoinedText[size];
    }

}
