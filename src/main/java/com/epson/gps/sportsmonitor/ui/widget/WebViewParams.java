/*
 * Parcelable settings for WebViewFragment: the URL to load, the wide-view flag, and forceUrl,
 * which makes a configuration change reload the given URL instead of the current page. Setters
 * return this so calls can be chained.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;

/**
 * The object is passed as the parameter to a {@link WebViewFragment#newInstance} caller.
 */
public class WebViewParams implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WebViewParams> CREATOR = new WebViewParamsCreator();

    CharSequence url = "";

    /** Passed to {@link MyWebView#setWideViewEnable} */
    boolean wideViewEnabled = false;

    boolean forceUrl = false;

    public WebViewParams() {
    }

    public WebViewParams setUrl(CharSequence url) {
        this.url = url;
        return this;
    }

    public WebViewParams setWideViewEnabled(boolean value) {
        this.wideViewEnabled = value;
        return this;
    }

    public WebViewParams setForceUrl (boolean value) {
        this.forceUrl = value;
        return this;
    }

    @Override  // extends Parcelable
    public int describeContents() {
        return 0;
    }

    @Override  // extends Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order url, wideViewEnabled, forceUrl; the Parcel constructor
        // reads them back in that same order, so both must change together.
        ParcelUtils.writeValue(dest, flags, url);
        ParcelUtils.writeValue(dest, flags, Boolean.valueOf(wideViewEnabled));
        ParcelUtils.writeValue(dest, flags, Boolean.valueOf(forceUrl));
    }

    protected WebViewParams(Parcel in) {
        this.url = (CharSequence)  ParcelUtils.readValue(in);
        this.wideViewEnabled = (Boolean) ParcelUtils.readValue(in);
        this.forceUrl = (Boolean) ParcelUtils.readValue(in);
    }
}
