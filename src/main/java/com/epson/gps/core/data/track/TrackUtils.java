/*
 * Declares an empty final class with no fields or methods.
 */
package com.epson.gps.core.data.track;

public final class TrackUtils {
}
