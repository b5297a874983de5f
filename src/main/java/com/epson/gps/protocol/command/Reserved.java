/*
 * Declares an empty final class with no fields or methods.
 */
package com.epson.gps.protocol.command;

public final class Reserved
{
}
