/*
 * Calls ActivityIntervalSetting.saveAndFinish when the clicked view is the save button and ignores
 * clicks on any other view. The activity goes to the BlockUIViewClickListener superclass and is
 * also kept for that call.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class ButtonClickHandler extends BlockUIViewClickListener {
    final ActivityIntervalSetting activity;

    public ButtonClickHandler(ActivityIntervalSetting activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void onClicked(View v) {
        if (v.getId() == R.id.deviceSettingSaveButton) {
            ActivityIntervalSetting.saveAndFinish(this.activity);
        }
    }

}
