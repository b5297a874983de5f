/*
 * Rebuilds WebViewParams from a Parcel through its protected constructor; newArray returns a
 * WebViewParams array so typed array casts succeed.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class WebViewParamsCreator implements Parcelable.Creator {

    @Override  // implements Parcelable.Creator
    public final Object[] newArray(int size) {
        return new WebViewParams[size];
    }

    @Override  // implements Parcelable.Creator
    public final Object createFromParcel(Parcel source) {
        return new WebViewParams(source);
    }
}
