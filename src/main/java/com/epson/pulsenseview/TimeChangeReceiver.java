/*
 * Receives system clock-change broadcasts, registered by onStartCommand. If measuring and the
 * clock moved back more than one tick (4 s) behind the last tick, it stops measurement with the
 * time-change reason. It then always replaces the timer, so the next tick runs 4 s after the
 * change.
 */
package com.epson.pulsenseview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * 時刻変更通知レシーバ.
 */
class TimeChangeReceiver extends BroadcastReceiver {

    private final DeviceDataManagerService deviceService;

    TimeChangeReceiver(DeviceDataManagerService service) {
        super();

        this.deviceService = service;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.f(LogUtils.m() + ":時刻が変更された");
        if (DeviceDataManagerService.beingMeasured) {
            Date now = new Date();
            LogUtils.d(LogUtils.m() + ":" + (this.deviceService.lastTime.getTime() - now.getTime()));
            // 過去に変更された場合は計測を停止する
            if (this.deviceService.lastTime.getTime() - (4 * 1000L) > now.getTime()) {
                // For example, last tick 10:00:08 and clock set to 10:00:03 gives 08−4 = 04 > 03,
                // so measurement stops; a jump back of 3 s does not stop it.
                this.deviceService.stopRtHeartrate(true);
            }
        }

        if (this.deviceService.timer != null) {
            this.deviceService.timer.cancel();
            this.deviceService.timer.purge();
            this.deviceService.timer = null;
        }
        this.deviceService.timerSet();
    }

}
