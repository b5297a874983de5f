/*
 * Carries a watch identity, a title resource and a preset id from a launcher to the settings
 * editors as a Parcelable. The public constructor splits a StringPair into product code and
 * session key. The private constructor, reached through CREATOR, rebuilds the object from a
 * Parcel.
 */
package com.epson.gps.sportsmonitor.sync;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the settings editors get from their launcher (extra "DEVICE_SETTINGS_LAUNCH_PARAMETERS"):
 * the watch identity, the title and the preset being edited (-1 for none).
 */
public final class LaunchParameters implements Parcelable {
    public final String productCode;
    public final String sessionKey;
    public final int titleResId;
    public final long presetId;

    /**
     * identity must not be null, because its fields are read directly.
     */
    public LaunchParameters(StringPair identity, int titleResId, long presetId) {
        this.productCode = identity.first;
        this.sessionKey = identity.second;
        this.titleResId = titleResId;
        this.presetId = presetId;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: two strings, an int, then a
     * long. Changing one side without the other misreads every later field.
     */
    private LaunchParameters(Parcel in) {
        this.productCode = in.readString();
        this.sessionKey = in.readString();
        this.titleResId = in.readInt();
        this.presetId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productCode);
        dest.writeString(this.sessionKey);
        dest.writeInt(this.titleResId);
        dest.writeLong(this.presetId);
    }

    /**
     * The platform uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LaunchParameters> CREATOR = new Parcelable.Creator<LaunchParameters>() {
        @Override
        public LaunchParameters createFromParcel(Parcel in) {
            return new LaunchParameters(in);
        }

        @Override
        public LaunchParameters[] newArray(int size) {
            return new LaunchParameters[size];
        }
    };
}
