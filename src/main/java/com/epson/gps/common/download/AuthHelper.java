/*
 * Empty final class with no fields or methods; it holds no state or behavior.
 */
package com.epson.gps.common.download;

public final class AuthHelper {
}
