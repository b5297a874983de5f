/*
 * Sends one "add" alert notification to the device by writing the value built by
 * AlertNotifyEvent.createValue for the given category and serial id to a characteristic of the
 * device's custom service. When the write completes, and also on cancel, the manager is told the
 * command is finished first. The caller's callback then runs once with the LocalError that the
 * manager maps from the result.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.entity.AlertNotifyEvent;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;

public class BleAlertNotifyCommand implements IBleRequestCommand {
    /**
     * Set to null after its first use, so the caller is notified at most once even if both
     * completion and onCancel are reached.
     */
    BleCompletionCallback callback;
    BleManager manager;
    private AlertNotifyEvent.CategoryId categoryId;
    private String serialId;

    public BleAlertNotifyCommand(BleManager manager, AlertNotifyEvent.CategoryId categoryId, String serialId, BleCompletionCallback callback) {
        this.manager = manager;
        this.categoryId = categoryId;
        this.serialId = serialId;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        final String addNewAlertNotification = "B5A60200-2ED3-E993-896B-CCEB986F8D73";
        final String alertNotificationControlPoint = "B5A60210-2ED3-E993-896B-CCEB986F8D73";
        // The value is encoded when execute runs, using the categoryId and serialId given to the
        // constructor.
        communication.writeCharacteristic(addNewAlertNotification, alertNotificationControlPoint,
                AlertNotifyEvent.createValue(AlertNotifyEvent.EventId.Add, categoryId, serialId),
                true, (uuid, result) -> {
                    // The manager hears of the completion before the caller does, on success and
                    // on failure alike.
                    manager.onExecuteRequest(BleAlertNotifyCommand.this);
                    if (callback != null) {
                        callback.onComplete(manager.localError(result));
                        callback = null;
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
