/*
 * Frames a packet as a four-byte type code followed by its data, and rebuilds a packet from such
 * bytes through CommandFactory.
 */
package com.epson.gps.sportsmonitor.sync;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.data.Packet;
import com.epson.gps.sportsmonitor.preset.PresetFileCodec;

import java.util.Arrays;

public final class PacketCodec {
    /**
     * Returns null when CommandFactory knows no packet for the code, or when anything throws, such
     * as input shorter than four bytes or a failing parse.
     */
    public static Packet<?> decode(byte[] data) {
        try {
            // the first four bytes hold the big-endian type code
            byte[] head = Arrays.copyOfRange(data, 0, 4);
            // Example: bytes 00 00 27 02 give 0x2702, which is 9986.
            int code = ((((head[0] << 24) & -16777216) | ((head[1] << 16) & 16711680)) | ((head[2] << 8) & 65280)) | (head[3] & 255);
            byte[] payload = Arrays.copyOfRange(data, 4, data.length);
            Packet<?> result = CommandFactory.create(code);
            if (result != null) {
                byte[] body = Arrays.copyOfRange(payload, 0, payload.length);
                result.parse(body);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The packet's size field is written as the header code, the value decode later passes to
     * CommandFactory.
     */
    public static byte[] encode(Packet<?> packet) {
        return encodeWithCode(packet.size, packet.data);
    }

    public static byte[] encodeWithCode(int code, byte[] content) {
        byte[] buf = new byte[(content.length + 4)];
        System.arraycopy(PresetFileCodec.toBytes(code), 0, buf, 0, 4);
        System.arraycopy(content, 0, buf, 4, content.length);
        return buf;
    }
}
