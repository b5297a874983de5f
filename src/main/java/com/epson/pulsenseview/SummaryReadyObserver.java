/*
 * Handles the summary-ready BLE notification by asking the upload service, if one exists, to start
 * a background upload; otherwise it logs that none exists. It changes no measurement state in the
 * service.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.ble.entity.NotificationEntity;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 終了処理オブザーバ.
 *
 */
final class SummaryReadyObserver implements Observer {

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public final void update(final Observable observable, final Object data) {
        final NotificationEntity notification = (NotificationEntity) data;
        LogUtils.f(LogUtils.m() + ":" + notification.getName());

            if (UploadService.getUploadService() != null) {
                UploadService.getUploadService().uploadRequestForBackground();
            } else {
                LogUtils.d("UploadService.getUploadService() is null");
            }
    }
}
