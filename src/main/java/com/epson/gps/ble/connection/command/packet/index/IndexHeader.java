/*
 * Header for command 32. Its size of 13 counts the fields after the id and size prefix: data class
 * id 2, factor 1, index 2, offset 4 and size 4, all copied from IndexConstants at construction.
 */
package com.epson.gps.ble.connection.command.packet.index;

import com.epson.gps.ble.connection.command.packet.PacketHeader;

public final class IndexHeader extends PacketHeader {
    long index;
    long offset;
    long size;

    public IndexHeader() {
        this.commandId = 32L;
        this.commandSize = 13L;
        this.dataClassId = IndexConstants.getDataClassId();
        this.dataClassFactor = 0L;
        this.index = IndexConstants.getIndex();
        this.offset = IndexConstants.getOffset();
        this.size = IndexConstants.getSize();
    }
}
