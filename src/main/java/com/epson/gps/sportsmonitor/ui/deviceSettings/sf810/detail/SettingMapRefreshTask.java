/*
 * A TimerTask that runs on the Timer's background thread. Each time it fires, it posts a
 * SettingMapRefreshRunnable to a Handler instead of touching views itself.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Handler;

import java.util.TimerTask;

final class SettingMapRefreshTask extends TimerTask {
    final ActivityWaypointSetting setting;

    private final Handler handler;

    public SettingMapRefreshTask(ActivityWaypointSetting setting) {
        // new Handler() binds to the constructing thread's Looper, so the task must be created on
        // the UI thread for the posted work to run there.
        this.handler = new Handler();
        this.setting = setting;
    }

    @Override
    public void run() {
        handler.post(new SettingMapRefreshRunnable(this));
    }
}
