/*
 * A TimerTask that moves work off the Timer thread by posting a WaypointMapRefreshRunnable to a
 * Handler each time it fires.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Handler;

import java.util.TimerTask;

final class WaypointMapRefreshTask extends TimerTask {
    final ActivityWaypointAllView view;
    private Handler handler;

    public WaypointMapRefreshTask(ActivityWaypointAllView view) {
        // The Handler binds to the constructing thread's Looper, so the posted runnable runs on
        // that thread.
        handler = new Handler();
        this.view = view;
    }

    @Override
    public void run() {
        handler.post(new WaypointMapRefreshRunnable(this));
    }
}
