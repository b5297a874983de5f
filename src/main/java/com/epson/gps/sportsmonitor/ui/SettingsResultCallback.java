package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.sportsmonitor.sync.SyncData;

/**
 * Called by DeviceLoadListener after the settings are applied and validated.
 */
public interface SettingsResultCallback
{
    /**
     * Called when the device settings have been loaded and checked.
     * @param checkSucceeded True if the loaded settings passed the checks
     * @param sync the loaded settings
     */
    void onResult(boolean checkSucceeded, SyncData sync);
}
