/*
 * Defines a listener that receives one Result when an operation ends, plus a static Caller.post
 * helper that delivers it. post never calls onComplete itself; it wraps the call in a Runnable and
 * hands it to HandlerThreadHelper.INSTANCE, which runs it.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * 完了のコールバックのインターフェース
 *
 */
public interface CompletionCallback {

    /**
     * 完了時のコールバックメソッド
     *
     * @param result 結果
     */
    void onComplete(Result result);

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
        public static void post(final CompletionCallback callback, final Result result) {
            // A null listener is only logged and nothing is queued, so callers may pass null when
            // they do not need the result.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }
            });
        }
    }
}
