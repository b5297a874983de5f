/*
 * Adds a data class id and factor to the command header. Both start at zero, and IndexHeader and
 * DataHeader fill the id from static state and set the factor to zero.
 */
package com.epson.gps.ble.connection.command.packet;

import com.epson.gps.ble.connection.CommandHeader;

public class PacketHeader extends CommandHeader {
    protected long dataClassId = 0L;
    protected long dataClassFactor = 0L;

    public PacketHeader() {
    }

    public final long getDataClassId() {
        new StringBuilder(" dataclassID = ").append(this.dataClassId);
        return this.dataClassId;
    }

    public final long getDataClassFactor() {
        new StringBuilder(" dataclassFactor = ").append(this.dataClassFactor);
        return this.dataClassFactor;
    }
}
