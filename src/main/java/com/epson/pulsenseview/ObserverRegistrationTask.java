/*
 * Registers the service's three static observers with the BLE binder on its own thread, after
 * waiting for the BLE service to appear. It polls every 100 ms and stops waiting after about 20 s,
 * then registers anyway; an interrupt during the wait returns without registering. Registration is
 * skipped when the start intent is null, and a refused registration throws BadLogicException on
 * this thread.
 */
package com.epson.pulsenseview;

import android.content.Intent;

import com.epson.pulsenseview.ble.constant.NotificationName;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.exception.BadLogicException;

/**
 * オブザーバ登録タスク.
 *
 */
class ObserverRegistrationTask implements Runnable {

    private final BleBinder ble;
    private final Intent intent;
    private final DeviceDataManagerService deviceService;

    ObserverRegistrationTask(DeviceDataManagerService service, BleBinder ble, Intent intent) {
        this.deviceService = service;
        this.ble = ble;
        this.intent = intent;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        int count = 0;
        // ++count < 200 allows at most 199 sleeps: count runs from 1 to 199, and the check fails
        // at 200.
        while (this.ble.getBleService() == null && ++count < 200) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (this.intent != null) {
            if (!this.ble.addObserver(NotificationName.BleNotification_HeartRate, DeviceDataManagerService.heartRateObserver)) {
                throw new BadLogicException("1");
            }
            if (!this.ble.addObserver(NotificationName.BleNotification_Disconnect, DeviceDataManagerService.disconnectObserver)) {
                throw new BadLogicException("2");
            }
            if (!this.ble.addObserver(NotificationName.BleNotification_SummaryReady, DeviceDataManagerService.summaryReadyObserver)) {
                throw new BadLogicException("3");
            }

        }
    }
}
