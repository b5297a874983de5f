/*
 * Lets Android rebuild ParcelableItem objects from a Parcel and allocate typed arrays of them.
 */
package com.epson.gps.sportsmonitor.sync;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCreator2 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new ParcelableItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableItem[size];
    }
}
