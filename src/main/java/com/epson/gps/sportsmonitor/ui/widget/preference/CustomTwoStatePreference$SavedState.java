package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds the checked flag, written as 1 or 0 after the base state.
 */
final class CustomTwoStatePreference$SavedState extends CustomPreference$BaseSavedState {

    boolean checked;

    public CustomTwoStatePreference$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(checked ? 1 : 0);
    }

}
