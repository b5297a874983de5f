/*
 * Fetches the index table of one data class, filtered by an IndexTableFilter, and hands the list
 * of indexes to a BleGetIndexTableCallback. execute sends the request. Both the response handler
 * and onCancel first report the command to the BleManager through onExecuteRequest, then call the
 * callback once and clear it. On cancellation the list passed to the caller is null, so callers
 * must handle a null table alongside the error.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.IndexTableFilter;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

import java.util.List;

public class BleGetIndexTableCommand implements IBleRequestCommand {
    BleManager manager;
    DataClassId dataClassId;

    private IndexTableFilter filter;
    BleGetIndexTableCallback callback;

    public BleGetIndexTableCommand(BleManager manager, DataClassId dataClassId, IndexTableFilter filter,
                                   BleGetIndexTableCallback callback) {
        this.manager = manager;
        this.dataClassId = dataClassId;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        LogUtils.d("BleGetIndexTableCommand call requestDataClassIndexTable");
        communication.requestDataClassIndexTable(dataClassId.getDataClassId(), filter, new DataClassResultCallback<List<Integer>>() {
            @Override
            public void onComplete(int requestId, List<Integer> indexTable, Result result) {
                // The handler dereferences result and its error code, so it relies on both being
                // non-null.
                LogUtils.d("BleGetIndexTableCommand callback result =" + result.getErrorCode().toString());
                // The manager is notified before the null check, so it still hears about the
                // response when onCancel has already used up the callback.
                manager.onExecuteRequest(BleGetIndexTableCommand.this);
                if (callback == null) {
                    return;
                }

                // The list is handed over as received, without copying. The manager turns the
                // Result into a LocalError.
                callback.onComplete(manager.localError(result), dataClassId, indexTable);
                callback = null;
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(BleGetIndexTableCommand.this);
        if (callback == null) {
            return;
        }
        // A null table marks this path, since no data was received.
        callback.onComplete(error, dataClassId, null);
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
