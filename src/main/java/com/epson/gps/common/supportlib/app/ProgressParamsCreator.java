/*
 * Rebuilds a ProgressParams from a Parcel through its Parcel constructor and allocates typed
 * arrays of it.
 */
package com.epson.gps.common.supportlib.app;

import android.os.Parcel;
import android.os.Parcelable;

final class ProgressParamsCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ProgressParams[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ProgressParams(in);
    }
}
