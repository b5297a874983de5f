/*
 * Enables the altitude input and its unit control together while the button is checked and
 * disables both when it is unchecked, so the two never differ in state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.widget.CompoundButton;

final class EnableToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityWaypointSetting setting;

    EnableToggleListener(ActivityWaypointSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        if (enabled) {
            setting.altitudeInput.setEnabled(true);
            setting.altitudeUnit.setEnabled(true);
        } else {
            setting.altitudeInput.setEnabled(false);
            setting.altitudeUnit.setEnabled(false);
        }
    }
}
