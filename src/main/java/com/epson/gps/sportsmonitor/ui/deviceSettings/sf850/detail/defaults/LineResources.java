/*
 * Line defaults that SettingsDefaults.createHeaderItem copies into the header config's unit and
 * secondState fields.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.data.interval.FlagState;
import com.epson.gps.data.interval.ProgramMode;

public final class LineResources {
    public static final int lineColorId = ProgramMode.DEFAULT;
    public static final int lineStyleId = FlagState.DEFAULT;
}
