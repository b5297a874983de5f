package com.epson.gps.ble.connection.command.packet;

import com.epson.gps.ble.connection.PacketEncoder;

/**
 * Shared base for the index and data packets, adding nothing to PacketEncoder.
 */
public abstract class PacketBuilder extends PacketEncoder {
    public PacketBuilder() {
    }
}
