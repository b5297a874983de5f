/*
 * Contract of one queued BLE request. It runs against a WellnessCommunication, can be cancelled or
 * report cancelation with an error, and states the service level it requires.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;

// BleManager のキューで実行される要求
public interface IBleRequestCommand {
    void execute(WellnessCommunication communication);

    void onCancel(LocalError error);

    void cancel();

    boolean isCancelable();

    int getRequiredServiceLevel();
}
