package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.config.ItemKind;
import com.epson.gps.core.data.config.ScreenLineCount;
import com.epson.gps.core.data.config.TimeLineCount;

// Lookup tables from constant values to the case labels of switch statements.
final class ScreenSettingSwitchMaps {
    /**
     * Each table is indexed by constant value minus 1 and sized by values().length. Constants must
     * therefore start at 1 and stay within that length. Slots never set stay 0, which matches no
     * case label.
     */
    static final int[] screenLineCountOrdinals = new int[ScreenLineCount.values().length];
    static final int[] timeLineCountOrdinals;
    static final int[] itemKindOrdinals;

    static {
        // Each store has its own try block, so a NoSuchFieldError for one constant still leaves
        // the other entries filled.
        try {
            screenLineCountOrdinals[ScreenLineCount.SINGLE - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            screenLineCountOrdinals[ScreenLineCount.DOUBLE - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            screenLineCountOrdinals[ScreenLineCount.TRIPLE - 1] = 3;
        } catch (NoSuchFieldError e) {}
        timeLineCountOrdinals = new int[TimeLineCount.values().length];
        try {
            timeLineCountOrdinals[TimeLineCount.SINGLE - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            timeLineCountOrdinals[TimeLineCount.DOUBLE - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            timeLineCountOrdinals[TimeLineCount.TRIPLE - 1] = 3;
        } catch (NoSuchFieldError e) {}
        itemKindOrdinals = new int[ItemKind.values().length];
        try {
            itemKindOrdinals[ItemKind.POWER_CONTROL - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.TIME - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.DISTANCE - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.PACE - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.SPEED - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.HEART_RATE - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.ALTITUDE - 1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.CADENCE - 1] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ItemKind.NONE - 1] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
