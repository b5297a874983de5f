/*
 * Parcelable creator for ResourceText: it reads back the single int that writeToParcel wrote and
 * wraps it in a new instance.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceTextCreator implements Parcelable.Creator {
// =====================================
// Implement or Override
// -------------------------------------

    public Object createFromParcel(Parcel dest) {
        return new ResourceText(dest.readInt());
    }

    public Object[] newArray(int size) {
        return new ResourceText[size];
    }

}
