/*
 * Builds the byte packet for a flag command from a FlagParams, which is created before the
 * constructor body runs. It writes the header fields first, then the index and the flag value.
 */
package com.epson.gps.command.flag;

import com.epson.gps.ble.connection.command.packet.PacketBuilder;

@SuppressWarnings("WeakerAccess")
public final class FlagCommand extends PacketBuilder {
    FlagParams params = new FlagParams();

    public FlagCommand() {
        allocate(params.getCommandSize());
    }

    @Override
    public final byte[] buildCommand() {
        boolean b = true;
        // Every putLong result is ANDed into b. A single false clears the buffer, and the method
        // returns null rather than a partial packet.
        b &= putLong(params.getCommandId(), 0, 1);
        b &= putLong(params.getCommandSize(), 1, 4);
        b &= putLong(params.getDataClassId(), 5, 2);
        b &= putLong(params.getDataClassFactor(), 7, 1);
        new StringBuilder(" index = ").append(params.index);
        b &= putLong(params.index, 8, 2);
        new StringBuilder(" flagValue = ").append(params.flag);
        b &= putLong(params.flag, 10, 1);
        //noinspection PointlessBooleanExpression
        if (b == false) {
            buffer = null;
            return null;
        }
        buffer.array();
        return buffer.array();
    }
}
