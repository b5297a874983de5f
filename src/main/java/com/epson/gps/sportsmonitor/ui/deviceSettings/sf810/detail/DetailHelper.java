/*
 * An empty final class with no members or state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

public final class DetailHelper {
}
