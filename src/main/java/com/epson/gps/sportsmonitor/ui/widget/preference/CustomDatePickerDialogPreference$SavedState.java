package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日付の文字列を保存する状態。
 */
final class CustomDatePickerDialogPreference$SavedState extends CustomPreference$BaseSavedState {

    /**
     * The date formatted by the shared DateFormat, or null when no date was set.
     */
    String dateText;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(dateText);
    }

    public CustomDatePickerDialogPreference$SavedState(Parcelable parent) {
        super(parent);
    }
}
