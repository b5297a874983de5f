/*
 * Converts the four zone alarm settings between constants, ordinals, the strings "0" to "3" and
 * the numbers 0 to 3. Each mapping follows declaration order.
 */
package com.epson.pulsenseview.ble.constant;

import com.epson.pulsenseview.exception.BadLogicException;

public enum ZoneAlarm {
    NONE, FAT, AERO, ANOXIA;

    /**
     * val must be 0 to 3, or values() indexing throws.
     */
    public static ZoneAlarm order(int val){
        return values()[val];
    }

    public static String getString(ZoneAlarm zone){

        String s = null;
        switch (zone) {
            case NONE:
                s = "0";
                break;
            case FAT:
                s = "1";
                break;
            case AERO:
                s = "2";
                break;
            case ANOXIA:
                s = "3";
                break;
        }

        return s;
    }

    /**
     * val is unboxed for each comparison, so it must be non-null. Values outside 0 to 3 throw
     * BadLogicException.
     */
    public static ZoneAlarm getZoneAlarm(Long val){

        if (val == 0) {
            return ZoneAlarm.NONE;
        }else if (val == 1) {
            return ZoneAlarm.FAT;
        }else if (val == 2) {
            return ZoneAlarm.AERO;
        }else if (val == 3) {
            return ZoneAlarm.ANOXIA;
        }else {
            throw new BadLogicException("PreferencesUtils.getLong(\"information_zone\")でとってきた値がおかしい:" + val);
        }
    }

}
