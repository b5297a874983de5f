/*
 * Fixes the filter command's header values and copies FilterConstants at construction. Later
 * changes to those statics do not reach an instance that already exists.
 */
package com.epson.gps.command.filter;

import com.epson.gps.ble.connection.command.packet.PacketHeader;

@SuppressWarnings("WeakerAccess")
public final class FilterParams extends PacketHeader {
    long filter;

    public FilterParams() {
        this.commandId = 0x20;
        this.commandSize = 0x04;
        this.dataClassId = FilterConstants.getDataclassId();
        this.dataClassFactor = 0x02;
        new StringBuilder(" filtering = ").append(FilterConstants.filter);
        this.filter = FilterConstants.filter;
    }
}
