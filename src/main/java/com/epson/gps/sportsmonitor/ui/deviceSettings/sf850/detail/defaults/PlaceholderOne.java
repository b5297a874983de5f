/*
 * Empty final class with no members, fields or behaviour.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

public final class PlaceholderOne {
}
