/*
 * Declares an empty final class with no members or behavior.
 */
package com.epson.gps.device.option;

public final class OptionConstants {
}
