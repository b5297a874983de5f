/*
 * Callback receiving a data class id together with its array of indexes.
 */
package com.epson.gps.ble;

public interface IndexTableCallback {
    void onIndexTable(int id, int[] indexes);
}
