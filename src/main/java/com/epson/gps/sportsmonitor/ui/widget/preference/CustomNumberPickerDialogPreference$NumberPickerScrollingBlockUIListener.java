package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

/**
 * Blocks UI interaction while a number picker is scrolling and releases it once scrolling stops.
 */
public final class CustomNumberPickerDialogPreference$NumberPickerScrollingBlockUIListener implements NumberPicker.OnScrollListener {
    private CustomPreference preference;

    public CustomNumberPickerDialogPreference$NumberPickerScrollingBlockUIListener(CustomPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onScrollStateChange(NumberPicker picker, int scrollState) {
        // Scroll state 0 is NumberPicker's idle state. Every other state keeps the UI blocked
        // until scrolling ends.
        if (scrollState == 0) {
            this.preference.manager.uiBlocker.unblock();
        } else {
            this.preference.manager.uiBlocker.block();
        }

    }
}
