package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds whether the dialog was showing, plus the dialog's own Bundle, to the base preference state.
 */
final class CustomPreferenceScreen$SavedState extends CustomPreference$BaseSavedState {

    boolean dialogShowing;

    Bundle dialogState;

    public CustomPreferenceScreen$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the base state, the flag is written as an int and then the Bundle. A reader must
        // use this order.
        dest.writeInt(dialogShowing ? 1 : 0);
        dest.writeBundle(dialogState);
    }

}
