/*
 * Holds three lookup tables that turn protocol constants into small ordinals for the switch
 * statements in DisplaySettingsFragment. Each table is indexed by the constant minus 1 and sized
 * by the number of values of its type. displayModeMap and lightModeMap give 1 to 3 for FIRST to
 * THIRD, and statusMap numbers the item categories 1 to 9 in the order the display page's rows
 * use. Any entry that no line fills stays 0, which those switches treat as their default case.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.protocol.command.AlarmMode;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.NotificationMode;

final class EnumMaps {
    static final int[] displayModeMap = new int[AlarmMode.values().length];
    static final int[] lightModeMap = new int[NotificationMode.values().length];
    static final int[] statusMap = new int[ItemCategory.values().length];

    static {
        // Each store has its own try block, so a constant missing at run time (NoSuchFieldError)
        // skips only that entry and the class still initialises.
        try {
            displayModeMap[AlarmMode.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            displayModeMap[AlarmMode.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            displayModeMap[AlarmMode.THIRD - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            lightModeMap[NotificationMode.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            lightModeMap[NotificationMode.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            lightModeMap[NotificationMode.THIRD - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // statusMap follows the order of the rows, not the category numbers. CATEGORY_2 to
        // CATEGORY_7 become 1 to 6, then CATEGORY_8 becomes 7 and CATEGORY_9 becomes 8. CATEGORY_1
        // comes last as 9, which points at the page row pref10.
        try {
            statusMap[ItemCategory.CATEGORY_2 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_3 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_4 - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_5 - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_6 - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_7 - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_8 - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_9 - 1] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[ItemCategory.CATEGORY_1 - 1] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
