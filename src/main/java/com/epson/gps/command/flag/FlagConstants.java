/*
 * Static data class, index and flag inputs that FlagParams copies once, at construction.
 */
package com.epson.gps.command.flag;

@SuppressWarnings("WeakerAccess")
public final class FlagConstants {
    public static long dataclassId;
    public static long index;
    public static long flag;
}
