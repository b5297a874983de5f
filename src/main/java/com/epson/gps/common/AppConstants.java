/*
 * Declares no members, so it holds no constants.
 */
package com.epson.gps.common;

public final class AppConstants {
}
