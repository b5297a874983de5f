/*
 * Base class of every fixed-layout device block. Subclasses pass a minimum size and expose fields
 * through the protected readers and writers, which all index into one array; toBinary yields the
 * bytes BleWriter sends. Offsets past the buffer throw ArrayIndexOutOfBoundsException.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;

import java.util.Arrays;

/**
 * Binary model of one data class. It keeps the bytes read from the device (little endian);
 * getters read fields from them and setters write into them, so unknown bytes go back unchanged.
 * Dates are year(2) month(1) day(1), times hour(1) minute(1) second(1).
 */
public abstract class BleDeviceDataModel {
    /**
     * The model owns this array; it is never handed out directly.
     */
    protected final byte[] data;
    private String deviceName;

    protected BleDeviceDataModel(byte[] bytes, int size) {
        // The buffer is at least size bytes: shorter or null input is zero-padded, and longer
        // input is kept whole. For example, 5 bytes with size 16 give 16 bytes with the first 5
        // copied.
        data = Arrays.copyOf(bytes == null ? new byte[0] : bytes, Math.max(size, bytes == null ? 0 : bytes.length));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public byte[] toBinary() {
        // Returns a copy, so the caller cannot change the model's bytes.
        return data.clone();
    }

    public String toHexString() {
        // Two uppercase hex digits per byte in buffer order: bytes 0x0A 0xFF give "0AFF".
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    protected int u8(int offset) {
        // Masking undoes sign extension, so byte 0xFF reads as 255 and not -1.
        return data[offset] & 0xff;
    }

    protected int s8(int offset) {
        // Keeps the sign: 0xFF reads as -1.
        return data[offset];
    }

    protected int u16(int offset) {
        // Low byte first: bytes 0x34 0x12 give 0x1234.
        return u8(offset) | (u8(offset + 1) << 8);
    }

    protected long u32(int offset) {
        // The high half is widened to long before the shift, so bytes FF FF FF FF give 4294967295
        // and not a negative int.
        return (u16(offset) | ((long) u16(offset + 2) << 16));
    }

    protected void put8(int offset, int value) {
        // The cast keeps only the low 8 bits: 300 (0x12C) stores 44 (0x2C).
        data[offset] = (byte) value;
    }

    protected void put16(int offset, int value) {
        put8(offset, value);
        // 0x1234 writes 0x34 and then 0x12; bits above 16 are dropped.
        put8(offset + 1, value >> 8);
    }

    protected void put32(int offset, long value) {
        put16(offset, (int) value);
        // The shift works on the long before narrowing, so bits 16-31 land in the upper pair.
        put16(offset + 2, (int) (value >> 16));
    }

    protected String string(int offset, int length) {
        int end = offset;
        // Stops at the first zero byte or after length bytes, so a full field with no terminator
        // is read whole.
        while (end < offset + length && data[end] != 0) {
            end++;
        }
        // US_ASCII decoding turns bytes above 0x7F into the replacement character.
        return new String(data, offset, end - offset, java.nio.charset.StandardCharsets.US_ASCII);
    }

    protected void putString(int offset, int length, String value) {
        // The whole field is cleared first, so a shorter value leaves no old bytes behind.
        Arrays.fill(data, offset, offset + length, (byte) 0);
        // null writes an empty field, and characters outside ASCII are encoded as '?'.
        byte[] bytes = (value == null ? "" : value).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // Values longer than the field are cut at length bytes, with no zero terminator.
        System.arraycopy(bytes, 0, data, offset, Math.min(length, bytes.length));
    }

    protected SimpleDate date(int offset) {
        // Year is 16 bits little endian at offset; month and day follow as single bytes.
        return new SimpleDate(u16(offset), u8(offset + 2), u8(offset + 3));
    }

    protected void putDate(int offset, SimpleDate date) {
        put16(offset, date.getYear());
        put8(offset + 2, date.getMonth());
        put8(offset + 3, date.getDay());
    }

    protected SimpleTime time(int offset) {
        // Hour, minute and second are one unsigned byte each.
        return new SimpleTime(u8(offset), u8(offset + 1), u8(offset + 2));
    }

    protected void putTime(int offset, SimpleTime time) {
        put8(offset, time.getHour());
        put8(offset + 1, time.getMinute());
        put8(offset + 2, time.getSecond());
    }
}
