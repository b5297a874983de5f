/*
 * Writes a byte array as the body of the data-class entry at the given index and reports to a
 * BleWriteProgressCallback. updateDataClassBody can report progress several times, but only a
 * failure or the final completed report reaches the caller. Both of those also tell the BleManager
 * through onExecuteRequest that the command has ended. onCancel reports its error with a write
 * count of 0 and completed set to true.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassProgressCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleSetDataClassCommand implements IBleRequestCommand {
    BleManager manager;

    DataClassId dataClassId;
    private int index;
    private byte[] dataClass;
    BleWriteProgressCallback callback;

    public BleSetDataClassCommand(BleManager manager, DataClassId dataClassId, int index, byte[] dataClass,
                                  BleWriteProgressCallback callback) {
        this.manager = manager;
        this.dataClassId = dataClassId;
        this.index = index;
        this.dataClass = dataClass;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        // The whole array is sent, from offset 0 to its length, so dataClass must be non-null when
        // execute runs.
        communication.updateDataClassBody(dataClassId.getDataClassId(), index, dataClass, 0, dataClass.length, new DataClassProgressCallback<Integer>(){
            @Override
            public void onProgress(int requestId, Integer writeCount, boolean isCompleted, Result result) {
                // Successful reports that are not yet complete fall through both branches and are
                // dropped, so the caller sees no intermediate progress.
                if (!result.isSuccess()) {
                    // エラーの場合値は true とする
                    manager.onExecuteRequest(BleSetDataClassCommand.this);
                    if (callback == null) {
                        return;
                    }
                    // writeCount is passed on exactly as the failing report gave it.
                    callback.onProgress(manager.localError(result), dataClassId, writeCount, true);
                    callback = null;
                    return;
                }

                if (isCompleted) {
                    manager.onExecuteRequest(BleSetDataClassCommand.this);
                    if (callback == null) {
                        return;
                    }
                    // Unlike the failure branch, this branch keeps the callback after reporting.
                    callback.onProgress(manager.localError(result), dataClassId, writeCount, isCompleted);
                }
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(BleSetDataClassCommand.this);
        if (callback == null) {
            return;
        }
        callback.onProgress(error, dataClassId, 0, true);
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
