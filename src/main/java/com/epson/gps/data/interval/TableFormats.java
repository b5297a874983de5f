/*
 * Declares an empty final class with no fields or methods.
 */
package com.epson.gps.data.interval;

public final class TableFormats {
}
