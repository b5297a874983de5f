/*
 * Sends a one-shot mode switch. For mode 0 or 1 it fills a 20-byte frame padded with 0xAA and
 * records the mode through GattManager.setState, whose argument equals the mode. It then hands the
 * fixed two-byte header and the frame to BleScanner.writeCommand.
 */
package com.epson.gps.ble.connection;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.a.ble.GattManager;

public final class ToggleCommand {
    public static void send(byte mode, CompletionListener listener, ErrorListener errorListener) {
        byte[] header = new byte[]{(byte)20, (byte)0};
        byte[] packet = new byte[]{(byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86, (byte)-86};
        // only modes 0 and 1 are sent
        switch(mode) {
            case 0:
                packet[0] = (byte)-64;
                // Body length 5 covers bytes 2 to 6: the mode followed by four zero bytes. This is
                // the same marker, length and body layout that CommandSender.wrapPacket builds.
                packet[1] = (byte)5;
                packet[2] = mode;
                packet[3] = (byte)0;
                packet[4] = (byte)0;
                packet[5] = (byte)0;
                packet[6] = (byte)0;
                GattManager.setState((byte)0);
                break;
            case 1:
                packet[0] = (byte)-64;
                packet[1] = (byte)5;
                packet[2] = mode;
                packet[3] = (byte)0;
                packet[4] = (byte)0;
                packet[5] = (byte)0;
                packet[6] = (byte)0;
                GattManager.setState((byte)1);
                break;
            default:
                // Any other mode returns before writing, so neither listener is passed on.
                return;
        }

        BleScanner.writeCommand(header, packet, listener, errorListener);
    }
}
