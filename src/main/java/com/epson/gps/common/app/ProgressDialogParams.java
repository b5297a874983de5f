package com.epson.gps.common.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress settings kept in the instance state. writeToParcel and the Parcel constructor must use
 * the same field order.
 */
public final class ProgressDialogParams implements Parcelable {

    protected int max;

    protected int progress;

    protected int style;

    protected ProgressDialogParams() {
    }

    protected ProgressDialogParams(Parcel in) {
        max = in.readInt();
        progress = in.readInt();
        style = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(max);
        dest.writeInt(progress);
        dest.writeInt(style);
    }

    public static final Parcelable.Creator<ProgressDialogParams> CREATOR = new ProgressParamsCreator();
}
