/*
 * Delivers a boolean outcome and the resulting settings once preset data is processed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.sportsmonitor.sync.DeviceSettings;

public interface PresetEditCallback {
    public abstract void onResult(boolean isSucceeded, DeviceSettings settings);
}
