/*
 * Callback that receives a block of raw bytes as one array.
 */
package com.epson.gps.ble;

public interface BytesListener {
    void onBytes(byte[] block);
}
