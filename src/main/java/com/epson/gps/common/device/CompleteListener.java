package com.epson.gps.common.device;

/** リクエスト完了リスナー */
public interface CompleteListener {

    /**
     * リクエスト完了でイベントが投げられる。
     */
    void onComplete();
}
