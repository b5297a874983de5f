/*
 * Builds a command body by number and sends it over BLE. Command 5 goes to a TransferSession with
 * the status, error and response callbacks, while commands 0 to 4 are wrapped in one 20-byte frame
 * and written directly with the packet listener. Listeners come from setTransport and configure.
 * Both of these set responseHandler, so whichever is called later decides its value.
 */
package com.epson.gps.ble.connection.command;

import com.epson.gps.ble.ErrorListener;
import com.epson.gps.ble.StatusListener;
import com.epson.gps.connection.PacketListener;
import com.epson.gps.session.packet.data.DataPacket;
import com.epson.gps.command.filter.FilterCommand;
import com.epson.gps.command.flag.FlagCommand;
import com.epson.gps.ble.connection.command.packet.index.IndexPacket;
import com.epson.gps.command.index.IndexReadCommand;
import com.epson.gps.command.indexwrite.IndexWriteCommand;
import com.epson.gps.session.TransferSession;
import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.a.ble.GattManager;

import java.nio.ByteBuffer;

public final class CommandSender {
    PacketListener packetListener = null;
    StatusListener statusListener = null;
    ErrorListener responseHandler = null;
    ErrorListener errorHandler = null;
    TransferSession worker = new TransferSession();

    public CommandSender() {
    }

    /**
     * Returns 0 once the body is handed off. Returns -1 when buildPacket yields null, which
     * happens for unknown command numbers or when a builder's writes fail.
     */
    public final int sendCommand(int command) {
        byte[] body = buildPacket(command);
        int result;
        if(body != null) {
            // The state set differs by route: 33 before the TransferSession receives the body, and
            // 32 before a direct frame write.
            if(command == 5) {
                GattManager.setState((byte)33);
                this.worker.setCallbacks(this.statusListener, this.errorHandler, this.responseHandler);
                this.worker.setData(body);
            } else {
                GattManager.setState((byte)32);
                byte[] header = new byte[]{(byte)20, (byte)0};
                byte[] packet = wrapPacket(body);
                BleScanner.writeDataStream(header, packet, this.packetListener, this.responseHandler);
            }

            result = 0;
        } else {
            result = -1;
        }

        return result;
    }

    public final void setTransport(PacketListener packetListener, ErrorListener responseHandler) {
        this.packetListener = packetListener;
        this.responseHandler = responseHandler;
    }

    public final void configure(StatusListener statusListener, ErrorListener responseHandler, ErrorListener errorHandler) {
        this.statusListener = statusListener;
        this.responseHandler = responseHandler;
        this.errorHandler = errorHandler;
    }

    /**
     * Numbers outside 0 to 5 match no case and leave packet null.
     */
    private static byte[] buildPacket(int command) {
        byte[] packet = null;
        switch(command) {
            case 0:
                packet = (new FlagCommand()).buildCommand();
                break;
            case 1:
                packet = (new FilterCommand()).buildCommand();
                break;
            case 2:
                packet = (new IndexReadCommand()).buildCommand();
                break;
            case 3:
                packet = (new IndexPacket()).buildCommand();
                break;
            case 4:
                packet = (new IndexWriteCommand()).buildCommand();
                break;
            case 5:
                packet = (new DataPacket()).buildCommand();
        }

        return packet;
    }

    // 20-byte frame: marker 0xC0, body length, body, padded with 0xAA
    private static byte[] wrapPacket(byte[] body) {
        // The body must be at most 18 bytes to fit after the marker and length. An 18-byte
        // IndexPacket body fills the frame exactly, so the padding loop runs zero times, while a
        // 5-byte body gets 13 pad bytes.
        ByteBuffer frame = ByteBuffer.allocate(20);
        frame.put((byte)-64);
        frame.put((byte)body.length);
        frame.put(body);

        for(int i = body.length + 2; i < 20; ++i) {
            frame.put(i, (byte)-86);
        }

        return frame.array();
    }
}
