package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.screen.DataField;
import com.epson.gps.core.data.screen.ScreenLayout;

/**
 * Per-step screen setup: one layout, then three data fields. Steps 0 and 2 share the three-row
 * layout, and every step's first field is BLANK. Unknown steps map all four to NONE.
 */
public final class StepMapper {
    public static int titleForStep(int step) {
        switch (step) {
            case 0:
                return ScreenLayout.THREE_ROWS;
            case 1:
                return ScreenLayout.TWO_ROWS;
            case 2:
                return ScreenLayout.THREE_ROWS;
            case 3:
                return ScreenLayout.ONE_ROW;
            default:
                return ScreenLayout.NONE;
        }
    }

    public static int iconForStep(int step) {
        switch (step) {
            case 0:
                return DataField.BLANK;
            case 1:
                return DataField.BLANK;
            case 2:
                return DataField.BLANK;
            case 3:
                return DataField.BLANK;
            default:
                return DataField.NONE;
        }
    }

    public static int colorForStep(int step) {
        switch (step) {
            case 0:
                return DataField.HEART_RATE;
            case 1:
                return DataField.PACE;
            case 2:
                return DataField.SPEED;
            case 3:
                return DataField.LAP_TIME;
            default:
                return DataField.NONE;
        }
    }

    public static int styleForStep(int step) {
        switch (step) {
            case 0:
                return DataField.ELAPSED_TIME;
            case 1:
                return DataField.DISTANCE;
            case 2:
                return DataField.DISTANCE;
            case 3:
                return DataField.CALORIES;
            default:
                return DataField.NONE;
        }
    }
}
