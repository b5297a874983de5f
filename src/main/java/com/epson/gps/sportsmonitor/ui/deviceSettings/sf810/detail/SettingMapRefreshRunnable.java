/*
 * Runs on the Handler's thread when the setting screen's timer task fires, and asks the activity
 * to update its save button.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

final class SettingMapRefreshRunnable implements Runnable {
    final SettingMapRefreshTask task;

    SettingMapRefreshRunnable(SettingMapRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final boolean saving = task.setting.saving;
        task.setting.updateSaveButton();
    }
}
