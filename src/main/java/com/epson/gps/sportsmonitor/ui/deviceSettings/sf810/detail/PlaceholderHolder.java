/*
 * Empty final class with no members or behaviour.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

public final class PlaceholderHolder {
}
