/*
 * Shared UTC and GMT TimeZone instances, looked up once at class load.
 */
package com.epson.pulsenseview.constant;

import java.util.TimeZone;

public class AppTimeZone {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
}
