package com.epson.gps.common.device;

/**
 * データアイテムリスナー
 */
public interface DataListener {

    /**
     * データを受信したときにイベントが投げられる
     *
     * @param dataClassId       データブロックのデータクラスID
     * @param buf               データバッファ
     * @param len               データ長さ
     * @param isSuccess     成否フラグ
     */
    void onData(int dataClassId, byte[] buf, int len, boolean isSuccess);
}
