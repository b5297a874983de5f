/*
 * Declares an empty final class with no fields or methods.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

public final class ExtraDefaults {}
