/*
 * Sends the device reset command and reports the outcome to a BleCompletionCallback. Unlike the
 * other commands, the response handler goes through onCancel with the error mapped from the
 * result. Success and cancellation therefore share one path: notify the BleManager through
 * onExecuteRequest, then call the callback once and clear it.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleResetCommand implements IBleRequestCommand {
    BleManager manager;
    private BleCompletionCallback callback;

    public BleResetCommand(BleManager manager, BleCompletionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        LogUtils.d("BleResetCommand call sendResetCommand");
        communication.sendResetCommand(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                LogUtils.d("sendResetCommand callback result =" + result.getErrorCode().toString());
                // Because onCancel is reused, a successful reset reaches the callback as whatever
                // LocalError manager.localError maps success to.
                onCancel(manager.localError(result));
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(BleResetCommand.this);
        if (callback == null) {
            return;
        }
        callback.onComplete(error);
        // Cleared so that a response and a manager-driven onCancel, in either order, call back
        // only once.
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
