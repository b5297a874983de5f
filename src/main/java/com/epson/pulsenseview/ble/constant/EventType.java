/*
 * Maps the device's event marker byte to STRESS (0) or RELAX (1) by ordinal.
 */
package com.epson.pulsenseview.ble.constant;

// イベントマーカーの種類
public enum EventType {
    STRESS, RELAX;

    /**
     * There is no range check: any value other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    public static EventType order(int val){
        return values()[val];
    }
}
