/*
 * Holds the settings of an alert dialog: texts for the title, the message and three buttons, an
 * enabled flag per button, cancelability, and whether a custom view is wanted. It moves these
 * through a Parcel so they survive fragment recreation. writeToParcel and the Parcel constructor
 * both use ParcelUtils in the same fixed field order. CREATOR builds instances through
 * AlertParamsCreator.
 */
package com.epson.gps.common.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;

public final class AlertParams implements Parcelable {

    /**
     * The dialog receives the toString() of each text. Callers in this package set ResourceText
     * values.
     */
    protected CharSequence title;

    protected CharSequence message;

    protected CharSequence positiveText;

    protected CharSequence negativeText;

    protected CharSequence neutralText;

    protected boolean positiveEnabled;

    protected boolean negativeEnabled;

    protected boolean neutralEnabled;

    protected boolean cancelable;

    protected boolean customView;

    protected AlertParams() {
        positiveEnabled = true;
        negativeEnabled = true;
        neutralEnabled = true;

        // Buttons start enabled, and the dialog stays non-cancelable until makeCancelable is
        // called.
        cancelable = false;
    }

    protected AlertParams(Parcel in) {
        // Defaults are set first and then overwritten by the parcel values below.
        positiveEnabled = true;
        negativeEnabled = true;
        neutralEnabled = true;

        cancelable = false;

        // Reads must follow writeToParcel's order exactly. Swapping any two fields on one side
        // shifts every later value.
        title = (CharSequence) ParcelUtils.readValue(in);
        message = (CharSequence) ParcelUtils.readValue(in);
        positiveText = (CharSequence)ParcelUtils.readValue(in);
        negativeText = (CharSequence)ParcelUtils.readValue(in);
        neutralText = (CharSequence)ParcelUtils.readValue(in);

        positiveEnabled = (Boolean)ParcelUtils.readValue(in);
        negativeEnabled = (Boolean)ParcelUtils.readValue(in);
        neutralEnabled = (Boolean)ParcelUtils.readValue(in);

        cancelable = (Boolean)ParcelUtils.readValue(in);
        customView = (Boolean)ParcelUtils.readValue(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeValue(dest, flags, title);
        ParcelUtils.writeValue(dest, flags, message);

        ParcelUtils.writeValue(dest, flags, positiveText);
        ParcelUtils.writeValue(dest, flags, negativeText);
        ParcelUtils.writeValue(dest, flags, neutralText);

        ParcelUtils.writeValue(dest, flags, positiveEnabled);
        ParcelUtils.writeValue(dest, flags, negativeEnabled);
        ParcelUtils.writeValue(dest, flags, neutralEnabled);

        ParcelUtils.writeValue(dest, flags, cancelable);
        ParcelUtils.writeValue(dest, flags, customView);
    }

    /**
     * Android looks up this static field by name to rebuild AlertParams from a Parcel, for example
     * from the saved state bundle.
     */
    public static final Parcelable.Creator<AlertParams> CREATOR = new AlertParamsCreator();
}
