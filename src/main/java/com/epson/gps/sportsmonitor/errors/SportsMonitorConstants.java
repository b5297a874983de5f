/*
 * Declares a final class with no members, so it holds no constants.
 */
package com.epson.gps.sportsmonitor.errors;

public final class SportsMonitorConstants {
}
