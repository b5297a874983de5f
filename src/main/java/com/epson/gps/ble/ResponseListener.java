/*
 * Callback handed a PeripheralInfo and an Android Bundle carrying a command.
 */
package com.epson.gps.ble;

import android.os.Bundle;

public interface ResponseListener {
    void onResponse(PeripheralInfo peripheral, Bundle command);
}
