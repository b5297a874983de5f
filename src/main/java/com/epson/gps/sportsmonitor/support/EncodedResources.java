package com.epson.gps.sportsmonitor.support;

import com.epson.gps.common.app.AppContext;

/**
 * String resources stored encoded under a key. No decoding is done: the value is handed on as
 * stored.
 */
public final class EncodedResources {
    public static String decode(int resId, String key) {
        return AppContext.getApplication().getString(resId);
    }
}
