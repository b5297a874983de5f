/*
 * Reads three daily records from the device (activity, exercise and zone) one after another from
 * the same custom service, and hands all three to the callback together. Each read is started only
 * from the success branch of the one before it, so the chain runs activity, then exercise, then
 * zone, then callback(). Any failed read ends the chain through onCancel, which reports the error
 * with three null arrays. The communication object is stored in execute because the later reads
 * run inside callbacks and need it.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleReadAccumlationDailyCallback;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.ReadResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

public class BleGetAccumulateDaily implements IBleRequestCommand {
    private BleReadAccumlationDailyCallback callback;
    /**
     * Filled in by the read chain, and each array stays null until its own read succeeds.
     */
    byte[] activity = null;
    byte[] exercise = null;
    byte[] zone = null;
    /**
     * Set by execute, and every read in the chain uses it, so no read may run before execute.
     */
    private WellnessCommunication communication;
    BleManager manager;

    public BleGetAccumulateDaily(BleManager manager, BleReadAccumlationDailyCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        this.communication = communication;
        readActivity();
    }

    @Override
    public void onCancel(LocalError error) {
        manager.onExecuteRequest(this);
        if (callback != null) {
            // On failure all three arrays are reported as null, even if earlier reads had already
            // succeeded.
            callback.onRead(error, null, null, null);
            callback = null;
        }
    }

    private void readActivity() {
        final String bleServiceUUID = "B5A60100-2ED3-E993-896B-CCEB986F8D73";
        final String dailyActivityUUID = "B5A60120-2ED3-E993-896B-CCEB986F8D73";
        communication.readCharacteristic(bleServiceUUID, dailyActivityUUID, new ReadResultCallback() {
            @Override
            public void onRead(byte[] data, Result result) {
                // If this read fails, exercise and zone are never requested.
                if (result.isSuccess()) {
                    activity = data;
                    readExercise();
                }else {
                    onCancel(manager.localError(result));
                }
            }
        });
    }

    final void readExercise() {
        final String bleServiceUUID = "B5A60100-2ED3-E993-896B-CCEB986F8D73";
        final String dailyExerciseUUID = "B5A60130-2ED3-E993-896B-CCEB986F8D73";
        communication.readCharacteristic(bleServiceUUID, dailyExerciseUUID, new ReadResultCallback() {
            @Override
            public void onRead(byte[] data, Result result) {
                if (result.isSuccess()) {
                    exercise = data;
                    readZone();
                }else {
                    onCancel(manager.localError(result));
                }
            }
        });
    }

    final void readZone() {
        final String bleServiceUUID = "B5A60100-2ED3-E993-896B-CCEB986F8D73";
        final String dailyZoneUUID = "B5A60140-2ED3-E993-896B-CCEB986F8D73";
        communication.readCharacteristic(bleServiceUUID, dailyZoneUUID, new ReadResultCallback() {
            @Override
            public void onRead(byte[] data, Result result) {
                if (result.isSuccess()) {
                    zone = data;
                    // Zone is the last of the three reads, so the completeness check runs from
                    // here.
                    callback();
                }else {
                    onCancel(manager.localError(result));
                }
            }
        });
    }

    final void callback() {
        // A read can succeed yet deliver null data. In that case the command fails with
        // BLE_UNKNOWN_ERROR instead of reporting partial results.
        if (activity != null && exercise != null && zone != null) {
            // The manager is notified before the caller, which is the same order onCancel uses.
            manager.onExecuteRequest(this);
            if (callback != null) {
                callback.onRead(LocalError.ERROR_NONE, activity, exercise, zone);
                callback = null;
            }
        }else {
            onCancel(LocalError.BLE_UNKNOWN_ERROR);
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
