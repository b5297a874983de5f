/*
 * Receives the result of the energy reset sent by requestResetEnergyExpended. On success,
 * HeartRateObserver may store energy values again. On failure, the sending flag is cleared so the
 * next notification sends the request again, and energy stays held meanwhile.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * 消費カロリーリセット完了コールバック.
 *
 */
final class EnergyResetCallback implements BleCompletionCallback {
    @Override
    public final void onComplete(LocalError error) {
        LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
        if (error.isSuccess()) {
            DeviceDataManagerService.resettingEnergyExpended = false;
        } else {
            DeviceDataManagerService.sendingEnergyExpended = false;
        }
    }
}
