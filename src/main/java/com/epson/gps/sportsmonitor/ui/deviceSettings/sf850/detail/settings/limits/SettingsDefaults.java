/*
 * Repairs the device-wide settings held in deviceSettings.alarms and returns true if any field was
 * touched. Each enumerated field found UNKNOWN takes the matching constant below. The time-zone
 * offset falls back to 0 when it is not one of the listed options, and contrast and brightness are
 * clamped into 1..3 and 1..10.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.Enable;
import com.epson.gps.clock.format.Filter;
import com.epson.gps.clock.format.Switch2;
import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Option;
import com.epson.gps.clock.format.Status2;
import com.epson.gps.clock.format.Level;
import com.epson.gps.clock.format.Source;
import com.epson.gps.clock.format.State;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.TimeOffsetOptions;

public final class SettingsDefaults {
    /**
     * METRIC is the fallback unit system; SettingsNormalizer2 and EntryDefaults read displayFormat
     * to choose between IMPERIAL and METRIC keys and offsets.
     */
    public static final int defaultModeId = Mode.METRIC;
    public static final ClockFormat defaultClockFormat = ClockFormat.HOUR12;
    public static final int defaultTimeSetting = Interval.DEFAULT;
    public static final int defaultDisplayMode = Option.DEFAULT;
    public static final int defaultAlertSetting = Level.DEFAULT;
    public static final int defaultLightSetting = Filter.DEFAULT;
    public static final int defaultBacklightSetting = Enable.DEFAULT;
    public static final int defaultVibrationSetting = State.DEFAULT;
    public static final int defaultStepSetting = Switch2.DEFAULT;
    public static final int defaultSensorSetting = com.epson.gps.clock.format.Range.DEFAULT;
    public static final int defaultGoalSetting = Source.DEFAULT;

    /**
     * 各種デフォルト値を適用する。
     */
    public static boolean applyDefaults(DeviceSettings deviceSettings) {
        // changed turns true on the first repair and is never reset, so one fix anywhere makes the
        // method return true.
        boolean changed = false;
        WatchSettings alarms = deviceSettings.alarms;
        if (alarms.displayFormat == Mode.UNKNOWN) {
            alarms.displayFormat = defaultModeId;
            changed = true;
        }
        if (alarms.hourFormat == ClockFormat.UNKNOWN) {
            alarms.hourFormat = defaultClockFormat;
            changed = true;
        }
        if (alarms.updateInterval == Interval.UNKNOWN) {
            alarms.updateInterval = defaultTimeSetting;
            changed = true;
        }
        if (alarms.distanceUnit == Option.UNKNOWN) {
            alarms.distanceUnit = defaultDisplayMode;
            changed = true;
        }

        // An offset missing from the generated option list is reset to 0 rather than moved to the
        // nearest option; an offset lying between two listed values still becomes 0.
        if (!TimeOffsetOptions.createTimeOffsetOptions().contains(alarms.timeZoneOffset)) {
            alarms.setTimeZoneOffset(0);
            changed = true;
        }

        if (alarms.soundMode == Level.UNKNOWN) {
            alarms.soundMode = defaultAlertSetting;
            changed = true;
        }
        if (alarms.vibration == Filter.UNKNOWN) {
            alarms.vibration = defaultLightSetting;
            changed = true;
        }
        if (alarms.dataDisplay == Enable.UNKNOWN) {
            alarms.dataDisplay = defaultBacklightSetting;
            changed = true;
        }
        Integer contrast = alarms.contrast;
        // Range(1, 3) clamps to the nearer bound: a contrast of 0 becomes 1 and 5 becomes 3.
        Range<Integer> range = new Range<>(1, 3);
        if (range.needsCorrection(contrast)) {
            alarms.setContrast(range.correct(contrast));
            changed = true;
        }
        if (alarms.autoLight == State.UNKNOWN) {
            alarms.autoLight = defaultVibrationSetting;
            changed = true;
        }
        if (alarms.gpsMode == Switch2.UNKNOWN) {
            alarms.gpsMode = defaultStepSetting;
            changed = true;
        }
        if (alarms.sensorMode == Status2.UNKNOWN) {
            // sensorMode defaults straight to Status2.DEFAULT; no constant in this class stands
            // for it.
            alarms.sensorMode = Status2.DEFAULT;
            changed = true;
        }
        if (alarms.logMode == com.epson.gps.clock.format.Range.UNKNOWN) {
            alarms.logMode = defaultSensorSetting;
            changed = true;
        }
        if (alarms.alertMode == Source.UNKNOWN) {
            // alertMode is written through its setter, unlike the neighbouring fields, which are
            // assigned directly.
            alarms.setAlertMode(defaultGoalSetting);
            changed = true;
        }

        Integer brightness = alarms.brightness;
        // Brightness is clamped the same way into 1..10, so 0 becomes 1 and 12 becomes 10.
        range = new Range<>(1, 10);
        if (range.needsCorrection(brightness)) {
            alarms.setBrightness(range.correct(brightness));
            changed = true;
        }
        return changed;
    }
}
