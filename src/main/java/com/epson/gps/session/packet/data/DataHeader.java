/*
 * Header for command 33 carrying a payload. The field initializer reads ProtocolState.payload
 * before the constructor body runs, so the payload must be non-null by then. For example, a 4-byte
 * payload gives a command size of 17 and, in DataPacket, a 22-byte buffer.
 */
package com.epson.gps.session.packet.data;

import com.epson.gps.ble.connection.command.packet.PacketHeader;

public final class DataHeader extends PacketHeader {
    byte[] payload = ProtocolState.payload;
    long index;
    long offset;
    long size;

    public DataHeader() {
        this.commandId = 33L;
        this.commandSize = 13L + (long)this.payload.length;
        this.dataClassId = ProtocolState.getDataClassId();
        this.dataClassFactor = 0L;
        this.index = ProtocolState.getIndex();
        new StringBuilder(" offset = ").append(ProtocolState.offset);
        this.offset = ProtocolState.offset;
        this.size = ProtocolState.getSize();
        this.payload = ProtocolState.payload;
    }
}
