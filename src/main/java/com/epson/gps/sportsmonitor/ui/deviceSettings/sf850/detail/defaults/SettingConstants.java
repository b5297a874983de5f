/*
 * Defaults that SettingsDefaults.buildDisplayConfig copies one by one into the watch display
 * configuration. modeId fills displayFormat and clockFormat fills hourFormat.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.clock.format.Source;
import com.epson.gps.clock.format.State;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.Enable;
import com.epson.gps.clock.format.Option;
import com.epson.gps.clock.format.Switch2;
import com.epson.gps.clock.format.Range;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.Status2;
import com.epson.gps.clock.format.Level;
import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Filter;

public final class SettingConstants {
    public static final int modeId = Mode.METRIC;
    public static final ClockFormat clockFormat = ClockFormat.HOUR12;
    /**
     * Several names here differ from the field they fill: dateFormatId goes to updateInterval,
     * timeFormatId to distanceUnit, colorFormatId to vibration, hrFormatId to autoLight, vibrateId
     * to gpsMode, stepsId to sensorMode, unitsId to logMode and sensorId to setAlertMode.
     */
    public static final int dateFormatId = Interval.DEFAULT;
    public static final int timeFormatId = Option.DEFAULT;
    public static final int ringId = Level.DEFAULT;
    public static final int colorFormatId = Filter.DEFAULT;
    public static final int alertId = Enable.DEFAULT;
    public static final int hrFormatId = State.DEFAULT;
    public static final int vibrateId = Switch2.DEFAULT;
    public static final int stepsId = Status2.DEFAULT;
    public static final int unitsId = Range.DEFAULT;
    public static final int sensorId = Source.DEFAULT;
}
