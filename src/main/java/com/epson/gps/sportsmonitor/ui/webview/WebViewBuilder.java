/*
 * A Parcelable WebViewParams that adds a title resource id and a title-update flag, used to carry
 * web screen settings through an Intent. Its with and force methods return the builder type so
 * calls can chain. writeToParcel writes the base fields and then these two, and the Parcel
 * constructor reads them in that same order.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;
import com.epson.gps.sportsmonitor.ui.widget.WebViewParams;

public final class WebViewBuilder extends WebViewParams {

    /**
     * Android finds the Parcelable creator through this public static field.
     */
    public static final Parcelable.Creator<WebViewBuilder> CREATOR;
    static {
        CREATOR = new WebViewBuilderCreator();
    }

    public int titleResId;
    public boolean updateTitle;

    public WebViewBuilder() {
        // -1 means no title. ActivityWebView checks it with ResourceUtils.isValidId and falls back
        // to an empty title.
        titleResId = -1;
        updateTitle = false;
    }

    /**
     * Same as setUrl but returns WebViewBuilder, so builder-only calls can follow.
     */
    public final WebViewBuilder withUrl(CharSequence url) {
        super.setUrl(url);
        return this;
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // Parcelable implementation
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then titleResId, then updateTitle. The Parcel constructor must
        // read them in exactly this order.
        super.writeToParcel(dest, flags);
        ParcelUtils.writeValue(dest, flags, titleResId);
        ParcelUtils.writeValue(dest, flags, updateTitle);
    }

    /**
     * Package-private entry point for WebViewBuilderCreator.
     */
    WebViewBuilder(Parcel src) {
        super(src);
        // The values come back boxed and are unboxed here, so the parcel must have been written by
        // writeToParcel.
        titleResId = (Integer)ParcelUtils.readValue(src);
        updateTitle = (Boolean)ParcelUtils.readValue(src);
    }

    @Override
    public final WebViewParams setForceUrl(boolean value) {
        // Chains on this instance but returns WebViewParams. Use forceUrl or withWideView to keep
        // the builder type.
        super.setForceUrl(value);
        return this;
    }

    public final WebViewBuilder withWideView() {
        super.setWideViewEnabled(true);
        return this;
    }

    @Override
    public final WebViewParams setWideViewEnabled(boolean value) {
        super.setWideViewEnabled(value);
        return this;
    }

    @Override
    public final WebViewParams setUrl(CharSequence url) {
        super.setUrl(url);
        return this;
    }

    public final WebViewBuilder forceUrl() {
        super.setForceUrl(true);
        return this;
    }
}
