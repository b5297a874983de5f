package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AM/PM・時・分の値を保存する状態。
 */
final class CustomAmPmTimePickerDialogPreference$SavedState extends CustomPreference$BaseSavedState {

    /**
     * AM/PM, hour and minute in that order, as returned by getCurrentValues.
     */
    int[] values;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeIntArray(values);
    }

    public CustomAmPmTimePickerDialogPreference$SavedState(Parcelable parent) {
        super(parent);
    }
}
