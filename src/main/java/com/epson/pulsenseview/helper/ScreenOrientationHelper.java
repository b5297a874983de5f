/*
 * Reports whether the current configuration of the given context is portrait or landscape.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenOrientationHelper {

    /**
     * Both checks return false when the configuration's orientation is undefined.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
