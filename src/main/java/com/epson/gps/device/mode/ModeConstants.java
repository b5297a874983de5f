/*
 * Declares an empty final class with no members or behavior.
 */
package com.epson.gps.device.mode;

public final class ModeConstants {
}
