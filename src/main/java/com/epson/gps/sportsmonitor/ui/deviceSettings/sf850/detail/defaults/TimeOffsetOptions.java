/*
 * Produces the list of selectable UTC offsets, in minutes, by copying a fixed ascending array into
 * a new IntegerHeadList on every call.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;

public final class TimeOffsetOptions {
    public static IntegerHeadList createTimeOffsetOptions() {
        final IntegerHeadList optionOrigins = new IntegerHeadList();
        // The 39 values run from -720 (UTC-12) to 840 (UTC+14), sorted ascending, and include the
        // half- and quarter-hour zones; each is hours times 60 plus minutes, so +5:45 is 5 * 60 +
        // 45 = 345 and -9:30 is -570.
        ArrayUtils.addAllTo(new int[] {
                -720, // UTC-12
                -660, //-11
                -600, // -10
                -570, //  -9:30
                -540,
                -480,
                -420, //-7
                -360, //-6
                -300, //-5
                -270, // -4:30
                -240,
                -210, // -3:30
                -180, //-3
                -120, //-2
                -60,  //-1
                0, // UTC
                60, // UTC+1
                120, // +2
                180, // +3
                210, //  +3:30
                240, // +4
                270, // +4:30
                300, // +5
                330, // +5:30
                345, // +5:45
                360, // +6
                390, // +6:30
                420, // +7
                480, // +8
                540, // +9
                570, //  +9:30
                600, // +10
                630, // +10:30
                660, // +11
                690, // +11:30
                720, // +12
                765, // +12:45
                780, // +13
                840, // +14
        }, optionOrigins);
        // The list is built inside this call, so two callers never get the same list object.
        return optionOrigins;
    }
}
