/*
 * Static inputs read by each new DataHeader. dataClassId, index, offset, size and payload must be
 * assigned before a DataPacket is created, and payload must not be null because its length sets
 * the command size.
 */
package com.epson.gps.session.packet.data;

public final class ProtocolState {
    public static long dataClassId;
    public static long index;
    public static long offset;
    public static long size;
    public static byte[] payload;

    public ProtocolState() {
    }

    public static long getDataClassId() {
        new StringBuilder(" dataclassId = ").append(dataClassId);
        return dataClassId;
    }

    public static long getIndex() {
        new StringBuilder(" index = ").append(index);
        return index;
    }

    public static long getSize() {
        new StringBuilder(" size = ").append(size);
        return size;
    }
}
