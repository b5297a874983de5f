package com.epson.gps.sportsmonitor.sync;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch identity read before the settings screens open (extra "DEVICE_IDENTIFY"): first is
 * the serial number (the product code), second the product name.
 */
public final class StringPair implements Parcelable {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.first);
        dest.writeString(this.second);
    }

    public static final Parcelable.Creator<StringPair> CREATOR = new Parcelable.Creator<StringPair>() {
        @Override
        public StringPair createFromParcel(Parcel in) {
            return new StringPair(in.readString(), in.readString());
        }

        @Override
        public StringPair[] newArray(int size) {
            return new StringPair[size];
        }
    };
}
