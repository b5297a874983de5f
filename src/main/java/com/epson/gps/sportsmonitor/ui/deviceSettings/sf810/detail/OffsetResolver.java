/*
 * Returns 0 when the flag is true and 60 when it is false.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

public final class OffsetResolver {

    public static final int resolveOffset( boolean isWatch ) {
        if( isWatch ) {
            return 0;
        } else {
            return 60;
        }
    }
}
