/*
 * Declares an empty package-private final class with no members.
 */
package com.epson.gps.sportsmonitor.preset;

final class DeviceModelSwitchMap {
}
