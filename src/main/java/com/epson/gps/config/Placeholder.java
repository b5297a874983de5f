/*
 * Declares an empty final class that has no fields or methods.
 */
package com.epson.gps.config;

public final class Placeholder {

}
