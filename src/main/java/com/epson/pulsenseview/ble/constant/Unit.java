/*
 * A plain choice between two values; no conversion factor is kept here.
 */
package com.epson.pulsenseview.ble.constant;

// 距離の単位
public enum Unit {
    METER, YARD;
}
