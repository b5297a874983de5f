/*
 * Declares a final class with no fields or methods, so it cannot be subclassed.
 */
package com.epson.gps.setting;

public final class RecordMarker {
}
