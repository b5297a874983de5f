/*
 * Pairs a preset record with the settings store that PresetManager saves or updates alongside it.
 */
package com.epson.gps.sportsmonitor.preset;

import com.epson.gps.sportsmonitor.sync.SettingsStore;

public final class PresetBundle {
    public PresetRecord record;
    public SettingsStore device;
}
