/*
 * unsigned widens a byte so that -1 becomes 255; hexDump prints bytes as uppercase hex, or "null"
 * for a null array.
 */
package com.epson.pulsenseview.wellnesscommunication.utility;

public class BinaryUtils
{
    public static int unsigned(byte value)
    {
        return value & 0xff;
    }

    public static String hexDump(byte[] data)
    {
        if (data == null)
            return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++)
        {
            sb.append(String.format("%02X", data[i] & 0xff));
            // Each byte is followed by a space, or by a newline after every sixteenth, so {0x0A,
            // 0xFF} gives "0A FF " with a trailing space.
            sb.append((i % 16 == 15) ? "\n" : " ");
        }
        return sb.toString();
    }
}
