/*
 * Stores a resolved address as the text of the list's WaypointItem at a fixed row index, then
 * notifies the adapter so getView redraws that row with the address.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.support.AddressCallback;

final class WaypointTitleCallback implements AddressCallback {
    final ActivityWaypointList list;
    private final int index;

    public WaypointTitleCallback(ActivityWaypointList list, int index) {
        this.list = list;
        this.index = index;
    }

    @Override
    public void onAddressResolved(String text) {
        final WaypointItem item = list.pendingTasks.get(index);
        // If no item exists at that index, the address is dropped and nothing is redrawn.
        if (item != null) {
            item.text = text;
            list.adapter.notifyDataSetChanged();
        }
    }
}
