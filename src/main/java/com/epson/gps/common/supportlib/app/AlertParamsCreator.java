/*
 * Creator for AlertParams: it rebuilds one instance through the Parcel constructor, or makes an
 * empty array of the requested size.
 */
package com.epson.gps.common.supportlib.app;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertParamsCreator implements Parcelable.Creator<AlertParams> {
    @Override
    public final AlertParams[] newArray(int size) {
        return new AlertParams[size];
    }

    @Override
    public final AlertParams createFromParcel(Parcel in) {
        return new AlertParams(in);
    }    
}
