/*
 * Reads and writes 16-bit values lowest byte first. Bytes 0x34 0x12 read as 4660, and setShort
 * keeps only the low 16 bits, so 70000 reads back as 4464.
 */
package com.epson.pulsenseview.ble.utility;

// リトルエンディアンのバイト列操作
public class BinUtils {
    public static int getUnsignedShort(byte[] data, int offset) {
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8);
    }

    public static void setShort(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }
}
