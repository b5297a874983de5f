/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.epson.gps.sportsmonitor.errors;

public final class ReservedHolderOne {
}
