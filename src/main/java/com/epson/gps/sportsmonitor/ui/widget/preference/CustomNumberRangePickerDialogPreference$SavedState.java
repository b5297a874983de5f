package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the start/end pair across state saves. writeIntArray writes the length first, then the
 * entries.
 */
final class CustomNumberRangePickerDialogPreference$SavedState extends CustomPreference$BaseSavedState {
    int[] values;

    public CustomNumberRangePickerDialogPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeIntArray(this.values);
    }
}
