/*
 * Sets the index write command's fixed header values and copies the data class and index from
 * IndexWriteConstants, taking their values at the moment of construction.
 */
package com.epson.gps.command.indexwrite;

import com.epson.gps.ble.connection.command.packet.PacketHeader;

@SuppressWarnings("WeakerAccess")
public final class IndexWriteParams extends PacketHeader {
    public IndexWriteParams() {
        this.commandId = 0x20;
        this.commandSize = 0x05;
        new StringBuilder(" dataclassId = ").append(IndexWriteConstants.dataclassId);
        this.dataClassId = IndexWriteConstants.dataclassId;
        // The negative literal is stored as-is in the long field. Which byte it becomes in the
        // packet is decided by putLong.
        this.dataClassFactor = -0x80;
        new StringBuilder(" index = ").append(IndexWriteConstants.index);
        this.index = IndexWriteConstants.index;
    }

    long index;
}
