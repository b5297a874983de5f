package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.interval.ConfigState;
import com.epson.gps.core.data.interval.ConfigUnit;

/**
 * Defaults for the unit and second state set in createHeaderItem.
 */
public final class LineResources {
    public static final int lineColorId = ConfigUnit.DEFAULT;
    public static final int lineStyleId = ConfigState.DEFAULT;
}
