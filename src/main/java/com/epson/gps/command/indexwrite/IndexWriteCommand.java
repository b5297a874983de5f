/*
 * Builds the byte packet for an index write command. It writes the header fields from an
 * IndexWriteParams created at field initialization, then the index.
 */
package com.epson.gps.command.indexwrite;

import com.epson.gps.ble.connection.command.packet.PacketBuilder;

@SuppressWarnings("WeakerAccess")
public final class IndexWriteCommand extends PacketBuilder {
    IndexWriteParams params = new IndexWriteParams();

    public IndexWriteCommand() {
        allocate(params.getCommandSize());
    }

    @Override
    public final byte[] buildCommand() {
        boolean b = true;
        // All putLong results are ANDed into b. Any failed write nulls the buffer and returns
        // null.
        b &= putLong(params.getCommandId(), 0, 1);
        b &= putLong(params.getCommandSize(), 1, 4);
        b &= putLong(params.getDataClassId(), 5, 2);
        b &= putLong(params.getDataClassFactor(), 7, 1);
        new StringBuilder(" index = ").append(params.index);
        b &= putLong(params.index, 8, 2);
        //noinspection PointlessBooleanExpression
        if (b == false) {
            buffer = null;
            return null;
        }
        buffer.array();
        return buffer.array();
    }
}
