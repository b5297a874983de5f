/*
 * An empty final class with no fields or methods.
 */
package com.epson.gps.clock.format;

public final class ClockUtil {}
