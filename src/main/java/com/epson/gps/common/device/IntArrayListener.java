package com.epson.gps.common.device;

/** 32bitのインデックステーブルリスナー */
public interface IntArrayListener {
    /**
     * インデックステーブルアイテムを取得できた場合にイベントが投げられる
     * @param dataClassId データ種別
     */
    void onIntArray(int[] dataClassId);
}
