package com.epson.gps.ble.connection.command.packet;

import com.epson.gps.ble.connection.PacketEncoder;

/**
 * Shared base for the command bodies; buildCommand fills the buffer and returns its array.
 */
public abstract class PacketBuilder extends PacketEncoder {
    public PacketBuilder() {
    }

    public abstract byte[] buildCommand();
}
