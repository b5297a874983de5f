/*
 * Asks the device to disconnect through sendDisconnectCommand and reports the outcome once. The
 * completion handler reuses onCancel, so normal completion and cancellation follow one path. On
 * that path the manager is told first, and then the callback receives the LocalError and is
 * dropped.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleDisconnectCommand implements IBleRequestCommand {
    private BleCompletionCallback callback;
    BleManager manager;

    public BleDisconnectCommand(BleManager manager, BleCompletionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        LogUtils.d("BleDisconnectCommand call sendDisconnectCommand");
        communication.sendDisconnectCommand(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                LogUtils.d("sendDisconnectCommand callback result =" + result.getErrorCode().toString());
                // A successful result also goes through onCancel, and the LocalError mapped by the
                // manager shows whether the disconnect worked.
                onCancel(manager.localError(result));
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(this);
        if (callback != null) {
            callback.onComplete(error);
            // Setting the callback to null stops a second report if onCancel is reached again.
            callback = null;
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public int getRequiredServiceLevel() {
        // This command asks for level 7, unlike the 3 used by the single read and write commands
        // in this package.
        return 7;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
