/*
 * Declares an empty public final class with no fields or methods.
 */
package com.epson.gps.sportsmonitor.errors;

public final class WebErrorSwitchMap {
}
