/*
 * Callback for read progress: data class id, index, offset and a completion flag.
 */
package com.epson.gps.ble;

public interface DataListener {
    void onData(int id, int index, int offset, boolean isCompleted);
}
