/*
 * Declares an empty final class with no members of its own.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

public final class EmptyHolder {
}
