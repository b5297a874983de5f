/*
 * Builds the byte packet for an index read command. It uses the header fields from an
 * IndexReadParams made at field initialization, followed by its index.
 */
package com.epson.gps.command.index;

import com.epson.gps.ble.connection.command.packet.PacketBuilder;

@SuppressWarnings("WeakerAccess")
public final class IndexReadCommand extends PacketBuilder {
    IndexReadParams params = new IndexReadParams();

    public IndexReadCommand() {
        allocate(params.getCommandSize());
    }

    @Override
    public final byte[] buildCommand() {
        boolean b = true;
        b &= putLong(params.getCommandId(), 0, 1);
        b &= putLong(params.getCommandSize(), 1, 4);
        b &= putLong(params.getDataClassId(), 5, 2);
        b &= putLong(params.getDataClassFactor(), 7, 1);
        new StringBuilder(" index = ").append(params.index);
        b &= putLong(params.index, 8, 2);
        buffer.array();
        //noinspection PointlessBooleanExpression
        if (b == false) {
            buffer = null;
        }
        return buffer != null ? buffer.array() : null;
    }
}
