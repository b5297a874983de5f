/*
 * Defines the listener that receives the bytes read together with a Result, and a Caller helper
 * whose post wraps onRead in a Runnable and passes it to HandlerThreadHelper.INSTANCE.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * データ受信結果のコールバックのインターフェース
 *
 */
public interface ReadResultCallback {

    /**
     * 受信時に呼び出されるメソッド
     *
     * @param data   受信したデータ
     * @param result 受信結果
     */
    void onRead(byte[] data, Result result);

    /**
     * コールバック呼び出しのヘルパークラス
     *
     */
    class Caller {

        /**
         * コールバックを呼び出す
         *
         * @param callback 呼び出すコールバック
         * @param value    受信したデータ、nullの可能性あり
         * @param result   受信結果
         */
        public static void post(final ReadResultCallback callback, final byte[] value, final Result result) {
            // Without a listener the read outcome is only logged, and no Runnable is posted.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // value may be null and is forwarded as is; when it is not null, the same
                        // array object reaches onRead rather than a copy, so the caller should
                        // leave it unchanged.
                        callback.onRead(value, result);
                    }
                }
            });
        }
    }

}
