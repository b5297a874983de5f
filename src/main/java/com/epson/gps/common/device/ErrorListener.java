package com.epson.gps.common.device;

import com.epson.gps.ble.PeripheralInfo;

/**
 * エラーリスナー
 */
public interface ErrorListener {
    /**
     * エラーイベント
     * @param info 接続相手情報
     */
    void onError(PeripheralInfo info);
}
