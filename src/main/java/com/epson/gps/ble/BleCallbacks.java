/*
 * An empty interface with no methods, so implementing it adds no obligations.
 */
package com.epson.gps.ble;

public interface BleCallbacks {
}
