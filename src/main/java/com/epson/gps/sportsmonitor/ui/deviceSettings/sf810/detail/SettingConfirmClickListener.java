/*
 * Handles the save button on the waypoint setting screen through BlockUIViewClickListener. A click
 * saves and finishes the activity only while saveButton is enabled.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class SettingConfirmClickListener extends BlockUIViewClickListener {
    final ActivityWaypointSetting setting;

    public SettingConfirmClickListener(ActivityWaypointSetting setting) {
        super(setting);
        this.setting = setting;
    }

    @Override
    public void onClicked(View view) {
        // A click that arrives while the button is disabled does nothing.
        if (setting.saveButton.isEnabled()) {
            ActivityWaypointSetting.saveAndFinish(setting);
        }
    }
}
