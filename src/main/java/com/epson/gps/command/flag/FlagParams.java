/*
 * Sets the flag command's fixed header values and copies the data class, index and flag from
 * FlagConstants. Those statics must therefore be assigned before a FlagCommand is constructed, or
 * it carries their earlier values.
 */
package com.epson.gps.command.flag;

import com.epson.gps.ble.connection.command.packet.PacketHeader;

@SuppressWarnings("WeakerAccess")
public final class FlagParams extends PacketHeader {
    long flag;
    long index;

    public FlagParams() {
        this.commandId = 0x21;
        this.commandSize = 0x06;
        new StringBuilder(" dataclassId = ").append(FlagConstants.dataclassId);
        this.dataClassId = FlagConstants.dataclassId;
        this.dataClassFactor = 0x42;
        new StringBuilder(" index = ").append(FlagConstants.index);
        this.index = FlagConstants.index;
        new StringBuilder(" flag = ").append(FlagConstants.flag);
        this.flag = FlagConstants.flag;
    }
}
