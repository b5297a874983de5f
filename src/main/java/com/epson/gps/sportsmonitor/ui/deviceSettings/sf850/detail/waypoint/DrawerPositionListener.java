package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.ui.widget.IntCallback;

/**
 * Keeps the map's padding clear of the overlay at the top and the drawer at the bottom.
 */
final class DrawerPositionListener implements IntCallback {

    final WaypointEditFragment owner;

    DrawerPositionListener(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueSelected(int value) {
        // the map may not be ready yet; padding is applied again once it is
        if (this.owner.googleMap == null) {
            return;
        }

        // For example, a drawer 600 px high at position 400 leaves 200 px of bottom padding.
        int bottom = this.owner.drawer.getHeight() - value;

        int offset = this.owner.mapOverlay.getBottom();

        this.owner.googleMap.setPadding(0, offset, 0, bottom);
    }
}
