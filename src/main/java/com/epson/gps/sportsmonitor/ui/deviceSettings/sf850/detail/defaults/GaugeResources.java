package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.interval.ConfigMode;
import com.epson.gps.core.data.interval.ConfigState;

/**
 * Defaults for the mode and first state set in createHeaderItem.
 */
public final class GaugeResources {
    public static final int gaugeIconId = ConfigMode.DEFAULT;
    public static final int gaugeStyleId = ConfigState.DEFAULT;
}
