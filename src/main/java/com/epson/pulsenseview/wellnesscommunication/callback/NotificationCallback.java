/*
 * Defines the listener that receives the raw bytes carried by a notification, and a Caller helper
 * that routes each value to it through HandlerThreadHelper.INSTANCE rather than invoking onNotify
 * itself.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * 通知のコールバックのインターフェース
 *
 */
public interface NotificationCallback {

    /**
     * 通知時のコールバックメソッド
     *
     * @param value 通知で受信した値
     */
    void onNotify(byte[] value);

    /**
     * コールバックを呼び出すときのヘルパークラス
     *
     */
    class Caller {

        /**
         * コールバックを呼び出す
         *
         * @param callback 呼び出すコールバックインスタンス
         * @param value    通知で受信した値
         */
        public static void post(final NotificationCallback callback, final byte[] value) {
            // A null listener only produces a log entry, and the value is dropped.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The array is not copied, so writes to it by the caller after post are
                        // visible to the listener when the Runnable runs.
                        callback.onNotify(value);
                    }
                }
            });
        }
    }

}
