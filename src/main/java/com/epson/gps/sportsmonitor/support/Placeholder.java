/*
 * Empty final class with no fields or methods.
 */
package com.epson.gps.sportsmonitor.support;

public final class Placeholder {
}
