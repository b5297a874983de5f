/*
 * Encodes a DataHeader the way IndexPacket does, using the same 18 bytes of fields at offsets 0 to
 * 17. It then copies the payload from offset 18 to the end of the buffer, and any failed write
 * makes buildCommand return null.
 */
package com.epson.gps.session.packet.data;

import com.epson.gps.ble.connection.command.packet.PacketBuilder;

public final class DataPacket extends PacketBuilder {
    DataHeader header = new DataHeader();

    public DataPacket() {
        this.allocate(this.header.getCommandSize());
    }

    public final byte[] buildCommand() {
        boolean success = true & this.putLong(this.header.getCommandId(), 0, 1) & this.putLong(this.header.getCommandSize(), 1, 4) & this.putLong(this.header.getDataClassId(), 5, 2) & this.putLong(this.header.getDataClassFactor(), 7, 1);
        new StringBuilder(" index = ").append(this.header.index);
        success &= this.putLong(this.header.index, 8, 2);
        new StringBuilder(" offset = ").append(this.header.offset);
        success &= this.putLong(this.header.offset, 10, 4);
        new StringBuilder(" size = ").append(this.header.size);
        // The payload fills exactly the space allocate added for it, since the command size is 13
        // plus the payload length.
        success = success & this.putLong(this.header.size, 14, 4) & this.putBytes(this.header.payload, 18, this.header.payload.length);
        if(!success) {
            this.buffer = null;
            return null;
        }

        this.buffer.array();
        return this.buffer.array();
    }
}
