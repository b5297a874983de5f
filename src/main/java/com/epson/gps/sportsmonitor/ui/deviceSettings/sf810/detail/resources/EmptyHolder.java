/*
 * Declares an empty final class with no fields or methods.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

public final class EmptyHolder {
}
