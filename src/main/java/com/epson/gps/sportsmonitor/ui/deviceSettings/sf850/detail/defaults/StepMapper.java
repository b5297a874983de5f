/*
 * Maps a slot step from 0 to 3 to the four attribute values that SettingsDefaults.buildSlot writes
 * into each Command2: title, icon, color and style. Every method returns NONE for any other step.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.SettingValue;

public final class StepMapper {
    public static int titleForStep(int step) {
        // Steps 0 and 2 share CATEGORY_4, so they differ only in color and style.
        switch (step) {
            case 0:
                return ItemCategory.CATEGORY_4;
            case 1:
                return ItemCategory.CATEGORY_3;
            case 2:
                return ItemCategory.CATEGORY_4;
            case 3:
                return ItemCategory.CATEGORY_2;
            default:
                return ItemCategory.NONE;
        }
    }

    public static int iconForStep(int step) {
        // All four steps give the same VALUE_8; only a step outside 0 to 3 gives NONE.
        switch (step) {
            case 0:
                return SettingValue.VALUE_8;
            case 1:
                return SettingValue.VALUE_8;
            case 2:
                return SettingValue.VALUE_8;
            case 3:
                return SettingValue.VALUE_8;
            default:
                return SettingValue.NONE;
        }
    }

    public static int colorForStep(int step) {
        // The only attribute that is different for every step: 6, 4, 9 and 5.
        switch (step) {
            case 0:
                return SettingValue.VALUE_6;
            case 1:
                return SettingValue.VALUE_4;
            case 2:
                return SettingValue.VALUE_9;
            case 3:
                return SettingValue.VALUE_5;
            default:
                return SettingValue.NONE;
        }
    }

    public static int styleForStep(int step) {
        // Steps 1 and 2 share VALUE_3 and are told apart by title and color.
        switch (step) {
            case 0:
                return SettingValue.VALUE_1;
            case 1:
                return SettingValue.VALUE_3;
            case 2:
                return SettingValue.VALUE_3;
            case 3:
                return SettingValue.VALUE_11;
            default:
                return SettingValue.NONE;
        }
    }
}
