/*
 * Parcelable bundle of alert dialog settings that AlertDialogFragment keeps in its saved state.
 * The fields are written one by one through ParcelUtils.writeValue and read back in the same order
 * by the Parcel constructor; the boolean flags come back as Boolean objects and are unboxed.
 */
package com.epson.gps.common.supportlib.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;

public final class AlertParams implements Parcelable {

    protected CharSequence title;

    protected CharSequence message;

    protected CharSequence positiveText;

    protected CharSequence negativeText;

    protected CharSequence neutralText;

    protected boolean useCustomView;

    /**
     * Buttons start enabled and the dialog starts non-cancelable unless a caller changes these
     * flags.
     */
    protected boolean enablePositive = true;

    protected boolean enableNegative = true;

    protected boolean enableNeutral = true;

    protected boolean cancelable = false;

    protected AlertParams() {

    }

    /**
     * The reads must match writeToParcel's order exactly: five texts, the three enable flags,
     * cancelable, then useCustomView. Any shift puts a value in the wrong field or fails the cast.
     */
    protected AlertParams(Parcel in) {
        title = (CharSequence) ParcelUtils.readValue(in);
        message = (CharSequence) ParcelUtils.readValue(in);

        positiveText = (CharSequence) ParcelUtils.readValue(in);
        negativeText = (CharSequence) ParcelUtils.readValue(in);
        neutralText = (CharSequence) ParcelUtils.readValue(in);

        enablePositive = (Boolean) ParcelUtils.readValue(in);
        enableNegative = (Boolean) ParcelUtils.readValue(in);
        enableNeutral = (Boolean) ParcelUtils.readValue(in);

        cancelable = (Boolean) ParcelUtils.readValue(in);

        useCustomView = (Boolean) ParcelUtils.readValue(in);
    }

    /**
     * Parcelable requires this static field; its creator calls the Parcel constructor.
     */
    public final static Parcelable.Creator<AlertParams> CREATOR = new AlertParamsCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeValue(dest, flags, title);
        ParcelUtils.writeValue(dest, flags, message);

        ParcelUtils.writeValue(dest, flags, positiveText);
        ParcelUtils.writeValue(dest, flags, negativeText);
        ParcelUtils.writeValue(dest, flags, neutralText);

        ParcelUtils.writeValue(dest, flags, enablePositive);
        ParcelUtils.writeValue(dest, flags, enableNegative);
        ParcelUtils.writeValue(dest, flags, enableNeutral);

        ParcelUtils.writeValue(dest, flags, cancelable);

        ParcelUtils.writeValue(dest, flags, useCustomView);
    }
}
