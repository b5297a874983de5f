/*
 * Completion callback that resumes a transfer for its ConnectionManager, and both active branches
 * first cancel the disconnect and timeout timers. In mode 3 it resets counters and writes a fresh
 * command-32 frame built from the manager's static position fields. In mode 5 it asks packetBuffer
 * to send command 5. Other modes do nothing.
 */
package com.epson.gps.connection;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.a.ble.GattManager;

final class ResendCompletionListener implements CompletionListener {
    final ConnectionManager session;

    ResendCompletionListener(ConnectionManager manager) {
        this.session = manager;
    }

    @Override
    public final void onComplete() {
        // The mode 5 check below runs independently, but after this branch mode is 3, so at most
        // one branch fires per call.
        if(ConnectionManager.mode == 3) {
            this.session.disconnectTimer.cancel();
            this.session.timeoutTimer.cancel();
            ConnectionManager.mode = 3;
            ConnectionManager.packetIndex = 0;
            ConnectionManager.reconnectCount = 0;
            int commandType = ConnectionManager.commandType;
            int commandParam = ConnectionManager.commandParam;
            long bufferPos = ConnectionManager.bufferPos;
            long remaining = ConnectionManager.remaining;
            PacketListener listener = this.session.packetListener;
            ErrorListener errorListener = this.session.connectErrorListener;
            byte[] header = new byte[]{(byte)20, (byte)0};
            byte[] packet = new byte[]{(byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86};
            // marker 0xC0, length 18, command 32 with size 13, then little-endian fields
            packet[0] = (byte)-64;
            packet[1] = (byte)18;
            packet[2] = (byte)32;
            packet[3] = (byte)13;
            packet[4] = (byte)0;
            packet[5] = (byte)0;
            packet[6] = (byte)0;
            // Bytes 7 to 19 match an IndexPacket body inside wrapPacket: commandType in the data
            // class id slot, a zero factor, commandParam in the index slot, bufferPos as offset
            // and remaining as size.
            packet[7] = (byte)(commandType & 255);
            packet[8] = (byte)((commandType & '\uff00') >> 8);
            packet[9] = (byte)0;
            packet[10] = (byte)(commandParam & 255);
            packet[11] = (byte)((commandParam & '\uff00') >> 8);
            // For example, bufferPos 0x12345 yields bytes 0x45, 0x23, 0x01 and 0x00. Only the low
            // 32 bits are sent.
            packet[12] = (byte)((int)((bufferPos & 255L) >> 0));
            packet[13] = (byte)((int)((bufferPos & 65280L) >> 8));
            packet[14] = (byte)((int)((bufferPos & 16711680L) >> 16));
            packet[15] = (byte)((int)((bufferPos & -16777216L) >> 24));
            packet[16] = (byte)((int)((remaining & 255L) >> 0));
            packet[17] = (byte)((int)((remaining & 65280L) >> 8));
            packet[18] = (byte)((int)((remaining & 16711680L) >> 16));
            packet[19] = (byte)((int)((remaining & -16777216L) >> 24));
            GattManager.setState((byte)32);
            BleScanner.writeDataStream(header, packet, listener, errorListener);
        }

        // Resets reconnectCount but, unlike mode 3, leaves packetIndex as it is.
        if(ConnectionManager.mode == 5) {
            this.session.disconnectTimer.cancel();
            this.session.timeoutTimer.cancel();
            ConnectionManager.reconnectCount = 0;
            this.session.packetBuffer.sendCommand(5);
        }

    }
}
