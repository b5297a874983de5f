package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link CustomPreference$BaseSavedState} の CREATOR 実装。
 */
final class CustomPreference$BaseSavedState$1 implements Parcelable.Creator{
    @Override
    public final Object[] newArray(int size) {
        // A typed array, so the elements are CustomPreference$BaseSavedState.
        return new CustomPreference$BaseSavedState[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new CustomPreference$BaseSavedState(in);
    }
}
