/*
 * Builds the byte packet for a filter command. The constructor allocates the buffer from a
 * FilterParams created at field initialization. buildCommand then writes the header fields
 * followed by the filter value.
 */
package com.epson.gps.command.filter;

import com.epson.gps.ble.connection.command.packet.PacketBuilder;

@SuppressWarnings("WeakerAccess")
public final class FilterCommand extends PacketBuilder {
    FilterParams params = new FilterParams();

    public FilterCommand() {
        allocate(params.getCommandSize());
    }

    @Override
    public final byte[] buildCommand() {
        boolean b = true;
        // Each putLong result is ANDed into b. If any one write fails, the method drops the buffer
        // and returns null instead of bytes.
        b &= putLong(params.getCommandId(), 0, 1);
        b &= putLong(params.getCommandSize(), 1, 4);
        b &= putLong(params.getDataClassId(), 5, 2);
        b &= putLong(params.getDataClassFactor(), 7, 1);
        new StringBuilder(" filtering = ").append(params.filter);
        b &= putLong(params.filter, 8, 1);
        buffer.array();
        buffer.array();
        //noinspection PointlessBooleanExpression
        if (b == false) {
            buffer = null;
            return null;
        }
        return buffer.array();
    }
}
