package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class BlockUiClickListener extends BlockUIViewClickListener {

    final IntervalSettingsFragment settingsFragment;

    /**
     * Creates a new {@link BlockUIViewClickListener} that uses the fragment's block UI status.
     *
     * @param settingsFragment the fragment that owns the clicked views
     */
    public BlockUiClickListener(IntervalSettingsFragment settingsFragment) {

        // Shares the fragment's block-UI status with the base listener instead of holding one of
        // its own.
        super(settingsFragment.getBlockUIStatus());
        this.settingsFragment = settingsFragment;
    }

    /**
     * Handles a click on a View.
     *
     * @param view the view that was clicked
     */
    @Override
    public final void onClicked(View view) {

        // Only the add button is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.button_left:
                settingsFragment.saveAndClose();
                break;
        }
    }
}
