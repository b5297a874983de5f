/*
 * Callback receiving an id, an index and an int value.
 */
package com.epson.gps.ble;

public interface ValueListener {
    void onValue(int id, int index, int value);
}
