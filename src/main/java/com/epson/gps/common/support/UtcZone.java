package com.epson.gps.common.support;

import java.util.TimeZone;

/**
 * UTCタイムゾーン。<br />
 * タイムゾーンを指し示すので、実際の時刻とは無関係。
 */
public final class UtcZone {
// =====================================
// Variable
// -------------------------------------

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

}
