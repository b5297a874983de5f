/*
 * Runs on the handler's thread after the timer fires and shows an alert with the wait_map message
 * on the task's fragment, tagged DEFAULT_DIALOG_TAG.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;

final class ShowDialogRunnable implements Runnable {

    private final DelayedDialogTask2 task;

    ShowDialogRunnable(DelayedDialogTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        boolean dirty = task.owner.dirty;
        DialogHelper.showAlertDialog(task.fragment, WaypointEditFragment.DEFAULT_DIALOG_TAG, R.string.wait_map);
    }
}
