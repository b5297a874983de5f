/*
 * Observer for BLE disconnect notifications. It only logs the name and changes no measurement
 * state; missing data is left to the timer task's 20-second rule.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.ble.entity.NotificationEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 切断通知オブザーバ.
 *
 */
final class DisconnectObserver implements Observer {

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public final void update(final Observable observable, final Object data) {
        final NotificationEntity notification = (NotificationEntity) data;
        LogUtils.f(LogUtils.m() + ":" + notification.getName());
    }
}
