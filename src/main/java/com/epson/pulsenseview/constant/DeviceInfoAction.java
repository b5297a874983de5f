/*
 * Operations a device info request can ask for, with adding the only one.
 */
package com.epson.pulsenseview.constant;

public enum DeviceInfoAction {
    DEVICE_INFO_ADD
}
