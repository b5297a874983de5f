/*
 * Static values read by each new IndexHeader in its constructor. Callers assign the public fields
 * before creating an IndexPacket, since the header copies them and later changes leave it as
 * built. Fields never set stay 0.
 */
package com.epson.gps.ble.connection.command.packet.index;

public final class IndexConstants {
    public static long dataClassId;
    public static long index;
    public static long offset;
    public static long size;

    public IndexConstants() {
    }

    public static long getDataClassId() {
        new StringBuilder(" dataclassId = ").append(dataClassId);
        return dataClassId;
    }

    public static long getIndex() {
        new StringBuilder(" index = ").append(index);
        return index;
    }

    public static long getOffset() {
        new StringBuilder(" offset = ").append(offset);
        return offset;
    }

    public static long getSize() {
        new StringBuilder(" size = ").append(size);
        return size;
    }
}
