/*
 * Declares an empty final class that holds no state and defines no behavior.
 */
package com.epson.gps.a.d.packet;

public final class PacketMarker {}
