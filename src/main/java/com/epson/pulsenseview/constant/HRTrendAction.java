/*
 * Selects whether a heart rate trend request reads, adds or updates.
 */
package com.epson.pulsenseview.constant;

public enum HRTrendAction {
    HR_TREND_GET,
    HR_TREND_ADD,
    HR_TREND_SET
}
