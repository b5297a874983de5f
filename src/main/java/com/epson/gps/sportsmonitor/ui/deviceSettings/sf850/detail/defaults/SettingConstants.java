package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.watch.AlertMode;
import com.epson.gps.core.data.watch.AutoLightMode;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.core.data.watch.DataDisplayMode;
import com.epson.gps.core.data.watch.DistanceDisplay;
import com.epson.gps.core.data.watch.GpsMode;
import com.epson.gps.core.data.watch.LogMode;
import com.epson.gps.core.data.watch.Mode;
import com.epson.gps.core.data.watch.SensorMode;
import com.epson.gps.core.data.watch.SoundMode;
import com.epson.gps.core.data.watch.UpdateInterval;
import com.epson.gps.core.data.watch.VibrationMode;

/**
 * Defaults for buildDisplayConfig. The names differ from the fields they fill: dateFormatId goes
 * to updateInterval and hrFormatId to autoLight. Match each constant by its source type.
 */
public final class SettingConstants {
    public static final int modeId = Mode.METRIC;
    public static final ClockFormat clockFormat = ClockFormat.HOUR12;
    public static final int dateFormatId = UpdateInterval.DEFAULT;
    public static final int timeFormatId = DistanceDisplay.DEFAULT;
    public static final int ringId = SoundMode.DEFAULT;
    public static final int colorFormatId = VibrationMode.DEFAULT;
    public static final int alertId = DataDisplayMode.DEFAULT;
    public static final int hrFormatId = AutoLightMode.DEFAULT;
    public static final int vibrateId = GpsMode.DEFAULT;
    public static final int stepsId = SensorMode.DEFAULT;
    public static final int unitsId = LogMode.DEFAULT;
    public static final int sensorId = AlertMode.DEFAULT;
}
