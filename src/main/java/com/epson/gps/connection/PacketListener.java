/*
 * Receives each raw packet from the transport; start() installs PacketParser as the
 * implementation.
 */
package com.epson.gps.connection;

public interface PacketListener {

    void onPacketReceived(final byte [] aPacket);

}
