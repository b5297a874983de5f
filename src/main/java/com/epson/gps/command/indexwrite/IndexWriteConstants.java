/*
 * Static data class and index inputs that IndexWriteParams copies at construction.
 */
package com.epson.gps.command.indexwrite;

@SuppressWarnings("WeakerAccess")
public final class IndexWriteConstants {
    public static long dataclassId;
    public static long index;
}
