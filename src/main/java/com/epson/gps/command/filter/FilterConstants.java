/*
 * Holds static filter and data class inputs that FilterParams copies when it is constructed, so
 * set them before creating a FilterCommand.
 */
package com.epson.gps.command.filter;

@SuppressWarnings("WeakerAccess")
public final class FilterConstants {
    public static long filter;
    public static long dataclassId;

    @SuppressWarnings("WeakerAccess")
    public static long getDataclassId() {
        new StringBuilder(" dataclassId = ").append(dataclassId);
        return dataclassId;
    }
}
