package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.screen.ChecksumType;
import com.epson.gps.core.data.screen.EncodingType;
import com.epson.gps.core.data.screen.FormatType;
import com.epson.gps.core.data.screen.KindType;
import com.epson.gps.core.data.screen.ModeType;
import com.epson.gps.core.data.screen.PrecisionType;
import com.epson.gps.core.data.screen.PriorityType;
import com.epson.gps.core.data.screen.RateType;
import com.epson.gps.core.data.screen.TimeoutType;

/**
 * Fixed values for the header page built in buildMainPage. Every getter returns a constant.
 */
public final class DefaultValues {
    /**
     * This order fixes the order of blocks on each page. A value outside 0–3 makes StepMapper
     * return NONE for every field.
     */
    public static final int[] stepLevels = {0, 1, 2, 3};
    public static final int alarmMode = PriorityType.DEFAULT;
    public static final int notificationMode = RateType.DEFAULT;

    public static int getTitleId() {
        return FormatType.DEFAULT;
    }

    public static int getUnitId() {
        return ModeType.DEFAULT;
    }

    public static int getLabelId() {
        return PrecisionType.DEFAULT;
    }

    public static int getValueId() {
        return KindType.DEFAULT;
    }

    public static int getSpanId() {
        return EncodingType.DEFAULT;
    }

    public static int getRangeId() {
        return ChecksumType.DEFAULT;
    }

    public static int getLayoutId() {
        return TimeoutType.DEFAULT;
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
        return 10;
    }

    public static int getDefaultCount() {
        return 1000;
    }

    public static int getDefaultSkip() {
        return 0;
    }

    public static int getDefaultBase() {
        return 0;
    }

    public static int getDefaultScale() {
        return 1;
    }
}
