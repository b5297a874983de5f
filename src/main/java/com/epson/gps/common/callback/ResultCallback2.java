package com.epson.gps.common.callback;

import com.epson.gps.data.Packet;

/**
 * 機能処理実行时に結果通知用のインターフェイス(com.epson.gps.data.Packet)
 */
public interface ResultCallback2<T extends Packet<?>> {

    /**
     * 結果が返った場合に呼ばれる。
     */
    void onResult(T packet);
}
