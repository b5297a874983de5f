/*
 * Callback for sendData progress: id, index, offset and whether the write is complete.
 */
package com.epson.gps.ble;

public interface StatusListener {
    void onStatus(int id, int index, int offset, boolean isCompleted);
}
