/*
 * Parcelable creator that rebuilds ProgressDialogParams from a Parcel; this is how the params
 * saved in ProgressDialogFragment's state come back.
 */
package com.epson.gps.common.app;

import android.os.Parcel;
import android.os.Parcelable;

final class ProgressParamsCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size){
        return new ProgressDialogParams[size];
    }

    @Override
    public final Object createFromParcel(Parcel source){
        return new ProgressDialogParams(source);
    }
}
