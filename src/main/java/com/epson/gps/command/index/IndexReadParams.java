/*
 * Fixes the index read command's header values and copies the current IndexReadConstants data
 * class and index into this instance.
 */
package com.epson.gps.command.index;

import com.epson.gps.ble.connection.command.packet.PacketHeader;

@SuppressWarnings("WeakerAccess")
public final class IndexReadParams extends PacketHeader {
    long index;

    public IndexReadParams() {
        this.commandId = 0x20;
        this.commandSize = 0x05;
        this.dataClassId = IndexReadConstants.getDataclassId();
        this.dataClassFactor = 0x41;
        this.index = IndexReadConstants.getIndex();
    }
}
