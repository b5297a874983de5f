/*
 * Resolves a color resource id to its color int through ContextCompat, using the application
 * context from AppContext.
 */
package com.epson.gps.common.supportlib.app.resources;

import android.support.v4.content.ContextCompat;

import com.epson.gps.common.app.AppContext;

public final class ColorResources {

    private ColorResources() {
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AppContext.getApplication(), colorResId);
    }
}
