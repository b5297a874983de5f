/*
 * Parcelable.Creator published as WebViewBuilder.CREATOR. It rebuilds builders through the
 * package-private Parcel constructor and allocates arrays of the requested size.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.os.Parcel;
import android.os.Parcelable;

final class WebViewBuilderCreator implements Parcelable.Creator<WebViewBuilder> {

    @Override
    public final WebViewBuilder[] newArray(int size) {
        return new WebViewBuilder[size];
    }

    @Override
    public final WebViewBuilder createFromParcel(Parcel src) {
        return new WebViewBuilder(src);
    }
}
