/*
 * Turns on notifications for the characteristic named by the two UUIDs and hands the
 * NotificationCallback from the constructor to WellnessCommunication for the values that arrive. A
 * separate BleCompletionCallback hears once whether enabling worked. The completion handler goes
 * through onCancel for both outcomes, so the manager is released before the caller is told.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.NotificationCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleEnableHeartRateCommand implements IBleRequestCommand {
    BleManager manager;
    /**
     * Passed straight to setCharacteristicNotification. This class never calls it or clears it, so
     * onCancel leaves it alone.
     */
    private NotificationCallback notificationCallback;
    /**
     * This callback reports only the outcome of the enable request, and it is set to null after
     * its single use.
     */
    private BleCompletionCallback callback;

    public BleEnableHeartRateCommand(BleManager manager, NotificationCallback receiveValueCallback, BleCompletionCallback callback) {
        this.manager = manager;
        this.notificationCallback = receiveValueCallback;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        LogUtils.d("BleEnableHeartRateCommand call enableHeartRate");
        // The true argument asks for notifications to be turned on, and the CompletionCallback is
        // told when that request finishes.
        communication.setCharacteristicNotification("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb", true, notificationCallback, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                LogUtils.d("enableHeartRate : errorCode = " + result.getErrorCode() +
                                ", status = " + result.getStatus());
                // A success result is routed through onCancel too, so the callback receives
                // ERROR_NONE or the mapped failure.
                onCancel(manager.localError(result));
            }
        });
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(this);
        if (callback != null) {
            callback.onComplete(error);
            callback = null;
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public int getRequiredServiceLevel() {
        return 3;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
