/*
 * Single-method callback that signals an operation has finished, carrying no result data.
 */
package com.epson.gps.ble;

public interface CompletionListener {
    void onComplete();
}
