/*
 * Runs on the Handler's thread when WaypointMapRefreshTask fires, and asks the all-waypoints
 * activity to show its map notice.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

final class WaypointMapRefreshRunnable implements Runnable {
    final WaypointMapRefreshTask task;

    WaypointMapRefreshRunnable(WaypointMapRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.showMapNotice();
    }
}
