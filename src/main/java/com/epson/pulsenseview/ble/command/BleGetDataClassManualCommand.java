/*
 * Reads part of a data class body, from the index and for the size given to the constructor, with
 * no size query. Every progress report goes straight to the callback. The manager is released when
 * a report fails or is marked as the end.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassProgressCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleGetDataClassManualCommand implements IBleRequestCommand {
    DataClassId dataClassId;
    BleReadProgressCallback callback;
    BleManager manager;
    private WellnessCommunication communication;
    /**
     * Index and size are fixed at construction and passed unchanged to requestDataClassBody.
     */
    private int index;
    private int size;

    public BleGetDataClassManualCommand(BleManager manager, DataClassId dataClassId, int index, int size, BleReadProgressCallback callback) {
        this.manager = manager;
        this.dataClassId = dataClassId;
        this.index = index;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        this.communication = communication;
        this.communication.requestDataClassBody(dataClassId.getDataClassId(),
                index, 0, size, new DataClassProgressCallback<byte[]>() {
                    @Override
                    public void onProgress(int index, byte[] data, boolean end, Result result) {
                        // Unlike the automatic command, a failed report is passed to the callback
                        // with its own data and end flag instead of being replaced by an onCancel
                        // report.
                        if (!result.isSuccess() || end) {
                            manager.onExecuteRequest(BleGetDataClassManualCommand.this);
                        }
                        if (callback != null) {
                            callback.onProgress(manager.localError(result), dataClassId, data, end);
                        }
                    }
                });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(this);
        if (callback != null) {
            // Cancellation sends null data with end set to true, the same final shape as the
            // cancel in the automatic command.
            callback.onProgress(error, dataClassId, null, true);
            callback = null;
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public int getRequiredServiceLevel() {
        return 7;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
