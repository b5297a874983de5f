/*
 * Encodes an IndexHeader into an 18-byte body. The constructor sizes the buffer from the header's
 * command size, and buildCommand writes each field little-endian at fixed offsets 0 to 17,
 * returning the array or null.
 */
package com.epson.gps.ble.connection.command.packet.index;

import com.epson.gps.ble.connection.command.packet.PacketBuilder;

public final class IndexPacket extends PacketBuilder {
    IndexHeader header = new IndexHeader();

    public IndexPacket() {
        this.allocate(this.header.getCommandSize());
    }

    public final byte[] buildCommand() {
        // The non-short-circuit & attempts every write even after one fails. Any failure nulls the
        // buffer, so buildCommand returns null.
        boolean success = true & this.putLong(this.header.getCommandId(), 0, 1) & this.putLong(this.header.getCommandSize(), 1, 4) & this.putLong(this.header.getDataClassId(), 5, 2) & this.putLong(this.header.getDataClassFactor(), 7, 1);
        new StringBuilder(" index = ").append(this.header.index);
        success &= this.putLong(this.header.index, 8, 2);
        new StringBuilder(" offset = ").append(this.header.offset);
        success &= this.putLong(this.header.offset, 10, 4);
        new StringBuilder(" size = ").append(this.header.size);
        success &= this.putLong(this.header.size, 14, 4);
        if(!success) {
            this.buffer = null;
            return null;
        }

        this.buffer.array();
        return this.buffer.array();
    }
}
