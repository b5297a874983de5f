/*
 * Handles BLE heart-rate notifications. It stores the reading, the energy value and the arrival
 * time into the service's shared fields under mLockObject, where MeasurementTimerTask picks them
 * up every 4 seconds. After storing, it sends the energy reset request again whenever none is
 * pending.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.ble.constant.NotificationName;
import com.epson.pulsenseview.ble.entity.HeartRateMeasurement;
import com.epson.pulsenseview.ble.entity.NotificationEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * 心拍数通知オブザーバ.
 *
 */
final class HeartRateObserver implements Observer {

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public final void update(final Observable observable, final Object data) {
        final NotificationEntity notification = (NotificationEntity) data;

        // countForLog is advanced by the timer, not here, so every notification during a tick
        // whose count is a multiple of 15 is logged.
        if (DeviceDataManagerService.countForLog % 15 == 0) {
            LogUtils.f(LogUtils.m() + ":" + notification.getName());
        }

        if (!notification.getName().equals(NotificationName.BleNotification_HeartRate)) {
            return;
        }

        final HeartRateMeasurement heartRateMeasurement = (HeartRateMeasurement)notification.getData();
        if (heartRateMeasurement == null) {
            return;
        }

            synchronized (DeviceDataManagerService.mLockObject) {
                final long hr = heartRateMeasurement.getHeartRate();
                // Out-of-range values are logged and stored as 0.
                final boolean outOfRange = (hr > 0L && hr < 28L) || hr > 240L;
                if (outOfRange) {
                    LogUtils.d(LogUtils.m() + ":HeartRate(" + hr + ") is out of range. set to 0.");
                }
                DeviceDataManagerService.setCurrentHeartRate(outOfRange ? 0L : hr);
                // リセット処理中は値を更新しない
                if (!DeviceDataManagerService.resettingEnergyExpended) {
                    DeviceDataManagerService.setCurrentEnergyExpended((long) heartRateMeasurement.getEnergyExpended());
                }
                // The timer uses this time to judge freshness (under 4 s) and to check that no
                // newer reading arrived before it writes a value back.
                DeviceDataManagerService.setLastUpdateTime(new Date());
            }

            if (DeviceDataManagerService.countForLog % 15 == 0) { // ログを60秒に1回に制限する
                LogUtils.f(LogUtils.m() + ":heart rate:"
                        + heartRateMeasurement.getHeartRate() + ", energy expended:"
                        + heartRateMeasurement.getEnergyExpended());
            }

            // 消費カロリーリセット要求判定
            if (!DeviceDataManagerService.sendingEnergyExpended) {
                // stopRtHeartrate also clears sendingEnergyExpended, so notifications after a stop
                // send a reset request too.
                DeviceDataManagerService.requestResetEnergyExpended();
            }
    }
}
