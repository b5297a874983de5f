/*
 * Defines the listener notified with a Result when a disconnection completes, and a Caller helper
 * whose post method queues that notification on HandlerThreadHelper.INSTANCE instead of calling
 * onDisconnect directly.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * 切断のコールバックのインターフェース
 *
 */
public interface DisconnectCallback {

    /**
     * 切断時のコールバックメソッド
     *
     * @param result 結果
     */
    void onDisconnect(Result result);

    /**
     * コールバックを呼び出すときのヘルパークラス
     *
     */
    class Caller {

        /**
         * コールバックを呼び出す
         *
         * @param callback 呼び出すコールバックのインスタンス
         * @param result   結果
         */
        public static void post(final DisconnectCallback callback, final Result result) {
            // Passing null is allowed: it is logged and post returns without queuing a Runnable,
            // so the disconnect outcome goes unreported.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // result is forwarded as given, including null, because post does not
                        // inspect it.
                        callback.onDisconnect(result);
                    }
                }
            });
        }
    }
}
