/*
 * Callback handed each scan result: a peripheral and an error.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.ble.entity.ScanPeripheralsResultEntity;

public interface BleScanCallback {
    void onScan(ScanPeripheralsResultEntity result);
}
