/*
 * Carries a code and an EphemerisRecord through an Android Parcel. writeToParcel writes the code,
 * the data length, the data and the record's size, and the Parcel constructor reads them back in
 * that same order.
 */
package com.epson.gps.sportsmonitor.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;

public final class ParcelableItem implements Parcelable {
    public static final Creator<ParcelableItem> CREATOR = new ItemCreator2();
    public final int code;
    public final EphemerisRecord payload;

    public ParcelableItem(int code, EphemerisRecord payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeInt(this.payload.data.length);
        dest.writeByteArray(this.payload.data);
        // The size is read back as the CommandFactory code that rebuilds the record, so it must
        // stay the last value written.
        dest.writeInt(this.payload.size);
    }

    ParcelableItem(Parcel in) {
        this.code = in.readInt();
        // Writing the length first lets the reader allocate a buffer of exactly the size that
        // readByteArray expects.
        byte[] buf = new byte[in.readInt()];
        in.readByteArray(buf);
        this.payload = (EphemerisRecord) CommandFactory.create(in.readInt()).parse(buf);
    }
}
