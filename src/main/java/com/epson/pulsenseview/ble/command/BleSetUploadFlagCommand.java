/*
 * Marks one data-class entry on the device as uploaded by sending UploadFlag.Uploaded for its
 * index, then reports to a BleWriteCompletionCallback with the data class id. The response handler
 * and onCancel each notify the BleManager through onExecuteRequest first, then call the callback
 * once and clear it. This keeps the result single even when a response and a cancellation both
 * arrive.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.constant.UploadFlag;

public class BleSetUploadFlagCommand implements IBleRequestCommand {
    BleManager manager;
    DataClassId dataClassId;
    private int index;
    BleWriteCompletionCallback callback;

    public BleSetUploadFlagCommand(BleManager manager, DataClassId dataClassId, int index,
                                   BleWriteCompletionCallback callback) {
        this.manager = manager;
        this.dataClassId = dataClassId;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        // Only UploadFlag.Uploaded is ever sent, so this command never clears the flag.
        communication.updateUploadFlag(dataClassId.getDataClassId(), index, UploadFlag.Uploaded, new DataClassResultCallback<Void>(){
            @Override
            public void onComplete(int requestId, Void aVoid, Result result) {
                // Notifying before the null check lets the manager see the response even when
                // onCancel has already consumed the callback.
                manager.onExecuteRequest(BleSetUploadFlagCommand.this);
                if (callback == null) {
                    return;
                }
                callback.onComplete(manager.localError(result), dataClassId);
                callback = null;
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(BleSetUploadFlagCommand.this);
        if (callback == null) {
            return;
        }
        // The error supplied by the caller of onCancel is reported instead of a device result.
        callback.onComplete(error, dataClassId);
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
        return 7;
    }
}
