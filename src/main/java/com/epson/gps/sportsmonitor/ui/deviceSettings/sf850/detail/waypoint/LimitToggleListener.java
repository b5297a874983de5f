/*
 * Keeps the numeric value field and its label enabled only while the limit checkbox is checked;
 * the fragment also calls it directly once after setup to sync the initial state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.widget.CompoundButton;

final class LimitToggleListener implements CompoundButton.OnCheckedChangeListener {

    final WaypointEditFragment owner;

    LimitToggleListener(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compound, boolean isChecked) {
        if (isChecked) {
            this.owner.valueInput.setEnabled(true);
            this.owner.valueLabel.setEnabled(true);
        } else {
            this.owner.valueInput.setEnabled(false);
            this.owner.valueLabel.setEnabled(false);
        }
    }
}
