/*
 * Holds three int tables that a switch indexes by a constant's value minus one to get a small case
 * number. The static block fills them once, when the class loads. Each store has its own catch, so
 * a NoSuchFieldError for one constant leaves the other entries in place.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.core.model.config.ScreenItem;
import com.epson.gps.core.data.config.ScreenLineCount;
import com.epson.gps.core.data.config.TimeLineCount;

// Lookup tables from constant values to the case labels of switch statements.
final class ScreenSettingSwitchMaps {
    /**
     * Sized by the number of ScreenLineCount values, and any slot that no store reaches stays 0.
     */
    static final int[] screenLineCountOrdinals = new int[ScreenLineCount.values().length];
    static final int[] timeLineCountOrdinals;
    static final int[] itemKindOrdinals;

    static {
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
        // Sized by ScreenItem.TWELFTH, so TWELFTH - 1 is the last slot. Example: a lookup with
        // ScreenItem.FIRST reads slot FIRST - 1 and gets 9.
        itemKindOrdinals = new int[ScreenItem.TWELFTH];
        try {
            itemKindOrdinals[ScreenItem.SECOND - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ScreenItem.THIRD - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ScreenItem.FOURTH - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ScreenItem.FIFTH - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ScreenItem.SIXTH - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers follow the order of these stores, not the order of the constants:
            // EIGHTH gets 6, TWELFTH gets 7 and NINTH gets 8.
            itemKindOrdinals[ScreenItem.EIGHTH - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ScreenItem.TWELFTH - 1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ScreenItem.NINTH - 1] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            itemKindOrdinals[ScreenItem.FIRST - 1] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
