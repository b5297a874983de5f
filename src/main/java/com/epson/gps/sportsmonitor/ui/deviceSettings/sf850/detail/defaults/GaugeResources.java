/*
 * Gauge defaults that SettingsDefaults.createHeaderItem copies into the header config's mode and
 * firstState fields.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.data.interval.FlagState;

public final class GaugeResources {
    public static final int gaugeIconId = RepeatMode.DEFAULT;
    public static final int gaugeStyleId = FlagState.DEFAULT;
}
