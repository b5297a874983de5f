/*
 * Timer task that, when it fires on the timer thread, posts a ShowDialogRunnable to the Handler
 * created along with the task, so the dialog is shown on that handler's thread.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.os.Handler;

import java.util.TimerTask;

final class DelayedDialogTask2 extends TimerTask {

    private final Handler handler = new Handler();

    final WaypointEditFragment owner;
    WaypointEditFragment fragment;

    public DelayedDialogTask2(WaypointEditFragment owner, WaypointEditFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        handler.post(new ShowDialogRunnable(this));
    }
}
