package com.epson.gps.common.device;

import android.os.Bundle;

import com.epson.gps.ble.PeripheralInfo;

/**
 * ステータスリスナー
 */
public interface StatusListener {
    /**
     * ステータス情報を取得できた場合にイベントが投げられる
     * @param info   対象のBLEデバイス
     * @param data 取得した情報
     * @see Bundle
     */
    void onStatus(PeripheralInfo info, Bundle data);
}
