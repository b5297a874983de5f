/*
 * Defines the listener told which characteristic a write targeted and how the write ended, and a
 * Caller helper that queues onWrite on HandlerThreadHelper.INSTANCE rather than calling it
 * directly.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * 書き込みの完了のコールバックのインターフェース
 *
 */
public interface WriteCompletionCallback {

    /**
     * 完了時に呼び出されるメソッド
     *
     * @param characteristicUuid 書き込みを行ったキャラクタリスティックのUUID
     * @param result             書き込み結果
     */
    void onWrite(String characteristicUuid, Result result);

    /**
     * コールバック呼び出しのヘルパークラス
     *
     */
    class Caller {

        /**
         * コールバックを呼び出す
         *
         * @param callback           呼び出すコールバック
         * @param characteristicUuid 書き込みを行ったキャラクタリスティックのUUID、nullの可能性あり
         * @param result             書き込み結果
         */
        public static void post(final WriteCompletionCallback callback, final String characteristicUuid, final Result result) {
            // A null listener is logged and skipped, so this helper then reports the write outcome
            // to nobody.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // characteristicUuid may be null and is forwarded unchanged alongside
                        // result, because post validates neither value before queuing the call.
                        callback.onWrite(characteristicUuid, result);
                    }
                }
            });
        }
    }
}
