/*
 * Declares an empty final class with no members.
 */
package com.epson.gps.config2;

public final class ConfigStub {
}
