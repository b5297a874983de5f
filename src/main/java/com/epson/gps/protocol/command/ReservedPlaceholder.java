/*
 * Declares an empty final class that has no members of its own.
 */
package com.epson.gps.protocol.command;

public final class ReservedPlaceholder
{
}
