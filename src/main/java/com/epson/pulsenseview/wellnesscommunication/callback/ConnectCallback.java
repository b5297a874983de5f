/*
 * Defines the listener told about the outcome of a connection attempt for a Peripheral, and a
 * Caller helper that forwards both values to it. Caller.post queues the call on
 * HandlerThreadHelper.INSTANCE rather than calling onConnect itself.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * 接続のコールバックのインターフェース
 *
 */
public interface ConnectCallback {

    /**
     * 接続時のコールバックメソッド
     *
     * @param peripheral 接続する周辺機器
     * @param result     結果
     */
    void onConnect(Peripheral peripheral, Result result);

    /**
     * コールバックを呼び出すときのヘルパークラス
     *
     */
    class Caller {

        /**
         * コールバックを呼び出す
         *
         * @param callback   呼び出すコールバックのインスタンス
         * @param peripheral 接続する周辺機器
         * @param result     結果
         */
        public static void post(final ConnectCallback callback, final Peripheral peripheral, final Result result) {
            // With no listener there is nothing to notify, so the call is logged and returns
            // without queuing anything.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // peripheral and result are captured as passed and are not checked, so a
                        // null peripheral or result reaches onConnect unchanged.
                        callback.onConnect(peripheral, result);
                    }
                }
            });
        }
    }
}
