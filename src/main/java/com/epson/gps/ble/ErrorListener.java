/*
 * Callback receiving an ErrorCode2; the relay classes here pass failures on through it.
 */
package com.epson.gps.ble;

public interface ErrorListener {
    void onError(ErrorCode2 errorCode);
}
