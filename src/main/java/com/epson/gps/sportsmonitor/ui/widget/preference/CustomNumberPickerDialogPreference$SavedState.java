package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the single value across state saves; it is written after the superclass state.
 */
class CustomNumberPickerDialogPreference$SavedState extends CustomPreference$BaseSavedState {
    int value;

    public CustomNumberPickerDialogPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.value);
    }
}
