/*
 * Unit default that SettingsDefaults.createTrackItem writes into each track parameter.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.setting.LapUnitType;

public final class StrokeResources {
    public static final int strokeColorId = LapUnitType.DEFAULT;
}
