/*
 * Downloads the whole body of one data class. If the DataClassId already knows a positive size,
 * the body is requested at once. Otherwise the size is queried first and read is called again with
 * the answer. Each chunk goes to the progress callback with its end flag. A failure at either step
 * ends with a null-data report, and an empty class ends with a zero-length array.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassProgressCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleGetDataClassAutoCommand implements IBleRequestCommand {
    DataClassId dataClassId;
    BleReadProgressCallback callback;
    BleManager manager;
    /**
     * Stored in execute because read runs a second time from inside the size-query callback.
     */
    private WellnessCommunication communication;

    public BleGetDataClassAutoCommand(BleManager manager, DataClassId dataClassId, BleReadProgressCallback callback) {
        this.manager = manager;
        this.dataClassId = dataClassId;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        this.communication = communication;
        // A size of 0 or less sends read into the size-query branch.
        read(dataClassId.getDataClassSize());
    }

    final void read(int size) {
        if (size > 0) {
            // The body is requested from index 0 for size bytes.
            communication.requestDataClassBody(dataClassId.getDataClassId(),
                    0, 0, size, new DataClassProgressCallback<byte[]>() {
                        @Override
                        public void onProgress(int index, byte[] data, boolean end, Result result) {
                            // A failed chunk ends the download through onCancel, which sends a
                            // final progress report with null data and end set to true.
                            if (!result.isSuccess()) {
                                onCancel(manager.localError(result));
                                return;
                            }
                            // The manager is released on the last chunk, before that chunk reaches
                            // the caller.
                            if (end) {
                                manager.onExecuteRequest(BleGetDataClassAutoCommand.this);
                            }
                            // The callback is not cleared here, so every chunk, including the last
                            // one, reaches it.
                            if (callback != null) {
                                callback.onProgress(manager.localError(result), dataClassId, data, end);
                            }
                        }
                    });
        }else {
            communication.requestDataClassSize(dataClassId.getDataClassId(), 0, new DataClassResultCallback<Integer>() {
                @Override
                public void onComplete(int index, Integer size, Result result) {
                    // For example, a reported size of 512 leads to read(512) and the body branch,
                    // while a size of 0 takes the else branch even when the query succeeded.
                    if (result.isSuccess() && (int)size > 0) {
                        read((int)size);
                    }else {
                        // A failed size query is reported as a finished progress with null data.
                        // An empty data class is reported as a finished progress with empty data.
                        manager.onExecuteRequest(BleGetDataClassAutoCommand.this);
                        if (callback != null) {
                            callback.onProgress(manager.localError(result), dataClassId,
                                    result.isSuccess() ? new byte[0] : null, true);
                            callback = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(this);
        if (callback != null) {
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
