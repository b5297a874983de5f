/*
 * Maps each Mode value minus one to a switch case: 1 for IMPERIAL, 2 for METRIC and 0 elsewhere,
 * which callers' switches send to their default branch.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.clock.format.Mode;

// 単位系ごとの分岐番号
final class ModeSwitchMap {
    static final int[] indexMap = new int[Mode.values().length];

    static {
        try {
            indexMap[Mode.IMPERIAL - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            indexMap[Mode.METRIC - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
