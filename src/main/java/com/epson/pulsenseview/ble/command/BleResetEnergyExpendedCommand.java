/*
 * Writes the reset-energy-expended value to the control point characteristic of the standard
 * Bluetooth Heart Rate service and reports the outcome to a BleCompletionCallback. The bytes come
 * from HeartRateControlPoint.createValue. The write callback and onCancel follow the same order:
 * notify the BleManager through onExecuteRequest, then call the callback once and clear it.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.entity.HeartRateControlPoint;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.WriteCompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleResetEnergyExpendedCommand implements IBleRequestCommand {
    BleManager manager;
    BleCompletionCallback callback;

    public BleResetEnergyExpendedCommand(BleManager manager, BleCompletionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        byte[] data = HeartRateControlPoint.createValue(HeartRateControlPoint.Key.ResetEnergyExpended);
        // These are the Bluetooth base-UUID forms of the Heart Rate service (0x180D) and the Heart
        // Rate Control Point characteristic (0x2A39).
        communication.writeCharacteristic("0000180d-0000-1000-8000-00805f9b34fb",
                "00002a39-0000-1000-8000-00805f9b34fb", data, true,
                new WriteCompletionCallback() {
                    @Override
                    public void onWrite(String characteristic, Result result) {
                        manager.onExecuteRequest(BleResetEnergyExpendedCommand.this);
                        if (callback == null) {
                            return;
                        }
                        // The characteristic name passed back by the write callback is ignored;
                        // only the mapped result is reported.
                        callback.onComplete(manager.localError(result));
                        callback = null;
                    }
                });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(BleResetEnergyExpendedCommand.this);
        if (callback == null) {
            return;
        }
        callback.onComplete(error);
        callback = null;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public int getRequiredServiceLevel() {
        // Returns 3, lower than the 7 that every data-class command in this package returns.
        return 3;
    }
}
