/*
 * Rebuilds AlertParams from a Parcel through its Parcel constructor, and creates typed arrays when
 * a Parcel reads an array.
 */
package com.epson.gps.common.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AlertParams の Parcelable.Creator.
 */
final class AlertParamsCreator implements Parcelable.Creator<AlertParams> {

    @Override
    public final AlertParams[] newArray(int size) {
        return new AlertParams[size];
    }

    @Override
    public final AlertParams createFromParcel(Parcel source) {
        return new AlertParams(source);
    }

}
