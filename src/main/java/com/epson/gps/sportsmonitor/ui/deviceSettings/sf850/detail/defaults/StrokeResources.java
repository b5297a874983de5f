package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.autolap.ParameterUnit;

/**
 * Holds the parameter unit used by SettingsDefaults.createTrackItem.
 */
public final class StrokeResources {
    public static final int strokeColorId = ParameterUnit.DEFAULT;
}
