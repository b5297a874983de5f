/*
 * Resolves the running platform's API level to the name of the matching Build.VERSION_CODES
 * constant, once, when the class is loaded.
 */
package com.epson.gps.common.app;

import android.os.Build;

import java.lang.reflect.Field;

public final class SdkVersionNames {

    public static final String SDK_VERSION_NAME = nameForSdkInt(Build.VERSION.SDK_INT);

    private static String nameForSdkInt(int sdkInt) {
        // Returned when no constant matches, for example on a release newer than the compiled
        // constants.
        String name = "UNKNOWN";
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                String fieldName = field.getName();
                // Static fields ignore the instance argument; a field that cannot be read as int
                // throws, and the empty catch skips it.
                int fieldValue = field.getInt(new Object());
                // The first field with an equal value wins; for example, SDK_INT 23 yields "M".
                if (fieldValue == sdkInt) {
                    name = fieldName;
                    break;
                }
            }
            catch (Exception e) {
            }
        }
        return name;
    }
}
