/*
 * Reads the battery level characteristic once and reports a single byte to the callback. The read
 * handler first tells the manager the command is done and then works out the level. The level is 0
 * unless the read succeeded with at least one byte, in which case it is the first byte, capped at
 * 100. onCancel reports level 0 with the given error.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleReadBatteryLevelCallback;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.ReadResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleGetBatteryLevelCommand implements IBleRequestCommand {
    BleReadBatteryLevelCallback callback;
    BleManager manager;

    public BleGetBatteryLevelCommand(BleManager manager, BleReadBatteryLevelCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        String batteryService = "0000180F-0000-1000-8000-00805f9b34fb";
        String batteryLevel = "00002a19-0000-1000-8000-00805f9b34fb";
        communication.readCharacteristic(batteryService, batteryLevel, new ReadResultCallback() {
            @Override
            public void onRead(byte[] data, Result result) {
                manager.onExecuteRequest(BleGetBatteryLevelCommand.this);
                // The level stays 0 when the read fails or the data is null or empty, and the
                // manager-mapped error is passed along with it.
                byte level = 0;
                if (result.isSuccess()) {
                    if (data != null && data.length > 0) {
                        level = data[0];
                        // For example, a first byte of 120 is reported as 100, while 57 stays 57.
                        if (level > 100) {
                            level = 100;
                        }
                    }
                }
                if (callback != null) {
                    callback.onRead(manager.localError(result), level);
                    callback = null;
                }
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        // Here the manager is told only while a callback is still pending, so a cancel after the
        // read has already reported does not notify it again.
        if (callback != null) {
            manager.onExecuteRequest(this);
            callback.onRead(error, (byte) 0);
            callback = null;
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public int getRequiredServiceLevel() {
        return 3;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
