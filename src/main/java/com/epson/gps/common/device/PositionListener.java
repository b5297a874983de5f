package com.epson.gps.common.device;

import com.epson.gps.ble.BleCallbacks;

/** 結果リスナー */
public interface PositionListener {
    /**
     * 結果を取得できた場合にイベントが投げられる
     * @param callback 結果の内容
     */
    void onResult(BleCallbacks callback);
}
