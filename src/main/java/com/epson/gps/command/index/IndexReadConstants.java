/*
 * Static data class and index values. IndexReadParams reads them through these getters in its
 * constructor, so set them before creating an IndexReadCommand.
 */
package com.epson.gps.command.index;

@SuppressWarnings("WeakerAccess")
public final class IndexReadConstants {
    @SuppressWarnings("WeakerAccess")
    public static long getDataclassId() {
        new StringBuilder(" dataclassId = ").append(dataclassId);
        return dataclassId;
    }

    public static long getIndex() {
        new StringBuilder(" index = ").append(index);
        return index;
    }

    public static long dataclassId;
    public static long index;
}
