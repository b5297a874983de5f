// Stand-in for the Facebook SDK's pending dialog call (obfuscated name widget.g): its id and the request code its result comes back with.
package com.facebook.widget;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class g implements Parcelable {

    public final String callId;
    public final int requestCode;

    g(String callId, int requestCode) {
        this.callId = callId;
        this.requestCode = requestCode;
    }

    g(int requestCode) {
        this(UUID.randomUUID().toString(), requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(callId);
        out.writeInt(requestCode);
    }

    public static final Creator<g> CREATOR = new Creator<g>() {
        @Override
        public g createFromParcel(Parcel in) {
            return new g(in.readString(), in.readInt());
        }

        @Override
        public g[] newArray(int size) {
            return new g[size];
        }
    };
}
