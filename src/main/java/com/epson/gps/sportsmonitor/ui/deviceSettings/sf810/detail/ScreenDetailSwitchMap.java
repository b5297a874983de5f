package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.config.ItemKind;
import com.epson.gps.core.model.config.PrimaryOption;
import com.epson.gps.core.model.config.ScreenItem;
import com.epson.gps.core.model.config.SecondaryOption;

/**
 * Switch cases of ActivityScreenDetail, indexed by value - 1: the item a screen shows (its type)
 * and the two option lists.
 */
final class ScreenDetailSwitchMap {
    static final int[] items = new int[ItemKind.values().length];
    static final int[] primaryOptions = new int[PrimaryOption.values().length];
    static final int[] secondaryOptions = new int[SecondaryOption.values().length];

    static {
        items[ScreenItem.SECOND - 1] = 1;
        items[ScreenItem.THIRD - 1] = 2;
        items[ScreenItem.FOURTH - 1] = 3;
        items[ScreenItem.FIFTH - 1] = 4;
        items[ScreenItem.SIXTH - 1] = 5;
        items[ScreenItem.EIGHTH - 1] = 6;
        items[ScreenItem.TWELFTH - 1] = 7;
        items[ScreenItem.NINTH - 1] = 8;
        items[ScreenItem.FIRST - 1] = 9;
        primaryOptions[PrimaryOption.FIRST - 1] = 1;
        primaryOptions[PrimaryOption.SECOND - 1] = 2;
        primaryOptions[PrimaryOption.THIRD - 1] = 3;
        secondaryOptions[SecondaryOption.FIRST - 1] = 1;
        secondaryOptions[SecondaryOption.SECOND - 1] = 2;
        secondaryOptions[SecondaryOption.THIRD - 1] = 3;
    }
}
