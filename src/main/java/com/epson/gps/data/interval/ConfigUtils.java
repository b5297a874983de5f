/*
 * Declares an empty final class with no members.
 */
package com.epson.gps.data.interval;

public final class ConfigUtils {
}
