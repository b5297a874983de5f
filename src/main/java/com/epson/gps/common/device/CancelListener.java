package com.epson.gps.common.device;

/** キャンセルリスナー */
public interface CancelListener {

    /**
     * キャンセルが完了した場合にイベントが投げられる
     */
    void onCancel();
}
