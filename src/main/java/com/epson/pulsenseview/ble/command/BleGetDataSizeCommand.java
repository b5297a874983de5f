/*
 * Asks the device, through WellnessCommunication, for the size of one data-class entry and passes
 * it to a BleGetSizeCallback. The response handler and onCancel follow the same order. First they
 * tell the BleManager through onExecuteRequest that the command has ended. Then they call the
 * callback once and clear it, so the caller receives a single result whichever path arrives first.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleGetDataSizeCommand implements IBleRequestCommand {
    BleManager manager;
    DataClassId dataClassId;
    private int index;
    BleGetSizeCallback callback;

    public BleGetDataSizeCommand(BleManager manager, DataClassId dataClassId, int index,
                                 BleGetSizeCallback callback) {
        this.manager = manager;
        this.dataClassId = dataClassId;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        communication.requestDataClassSize(dataClassId.getDataClassId(), index, new DataClassResultCallback<Integer>(){
            @Override
            public void onComplete(int requestId, Integer size, Result result) {
                manager.onExecuteRequest(BleGetDataSizeCommand.this);
                if (callback == null) {
                    return;
                }
                // A null size is passed on as 0, which avoids unboxing null into the callback's
                // int parameter.
                int s = 0;
                if (size != null) {
                    s = size;
                }
                callback.onComplete(manager.localError(result), dataClassId, s);
                // Clearing the callback makes delivery one-shot. A later onCancel still notifies
                // the manager but finds no callback to call.
                callback = null;
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(BleGetDataSizeCommand.this);
        if (callback == null) {
            return;
        }
        // Cancellation reports the given error together with a size of 0.
        callback.onComplete(error, dataClassId, 0);
        callback = null;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isCancelable() {
        // cancel() does nothing, so this command ends only through its response or through
        // onCancel.
        return false;
    }

    @Override
    public int getRequiredServiceLevel() {
        return 7;
    }
}
