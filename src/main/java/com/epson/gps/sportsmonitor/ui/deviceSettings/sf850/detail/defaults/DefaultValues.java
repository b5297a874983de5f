/*
 * Defaults for the fields of the main settings page that SettingsDefaults.buildMainPage fills in.
 * The id getters return the DEFAULT constant of one protocol type each, and the numeric getters
 * return fixed numbers. The two mode fields are copied into the page's priority and rate.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.protocol.command.Kind;
import com.epson.gps.protocol.command.ColorOption;
import com.epson.gps.protocol.command.Mode;
import com.epson.gps.protocol.command.Level;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.protocol.command.Rate;
import com.epson.gps.protocol.command.AlarmMode;
import com.epson.gps.protocol.command.NotificationMode;
import com.epson.gps.protocol.command.PaperKind;

public final class DefaultValues {
    /**
     * buildMainPage adds one slot per entry, in this order; StepMapper only maps steps 0 to 3, and
     * any other value would give NONE for every attribute.
     */
    public static final int[] stepLevels = {0, 1, 2, 3};
    public static final int alarmMode = AlarmMode.DEFAULT;
    public static final int notificationMode = NotificationMode.DEFAULT;

    public static int getTitleId() {
        return Mode.DEFAULT;
    }

    public static int getUnitId() {
        return DuplexMode.DEFAULT;
    }

    public static int getLabelId() {
        return Rate.DEFAULT;
    }

    public static int getValueId() {
        return Level.DEFAULT;
    }

    public static int getSpanId() {
        return ColorOption.DEFAULT;
    }

    public static int getRangeId() {
        return Kind.DEFAULT;
    }

    public static int getLayoutId() {
        return PaperKind.DEFAULT;
    }

    public static int getDefaultOffset() {
        return 0;
    }

    public static int getDefaultLimit() {
        return 0;
    }

    public static int getDefaultMin() {
        return 0;
    }

    public static int getDefaultStep() {
        // Passed to setTrailerLength by buildMainPage.
        return 10;
    }

    /**
     * Passed to setValue under SettingKey.METRIC by buildMainPage.
     */
    public static int getDefaultCount() {
        return 1000;
    }

    public static int getDefaultSkip() {
        return 0;
    }

    public static int getDefaultBase() {
        return 0;
    }

    /**
     * Passed to setFlags by buildMainPage.
     */
    public static int getDefaultScale() {
        return 1;
    }
}
