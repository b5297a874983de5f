/*
 * Declares an empty final class with no fields or methods.
 */
package com.epson.gps.config;

public final class Placeholder2 {

}
