/*
 * Save button click handler built on BlockUIViewClickListener with the fragment's block-UI status;
 * it saves and closes only if the button is currently enabled.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class SaveClickListener extends BlockUIViewClickListener {

    final WaypointEditFragment owner;

    public SaveClickListener(WaypointEditFragment owner) {
        super(owner.getBlockUIStatus());
        this.owner = owner;
    }

    @Override
    public void onClicked(View v) {
        if (owner.saveButton.isEnabled()) {
            owner.saveAndFinish();
        }
    }
}
