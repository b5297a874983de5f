/*
 * Defines the listener for scan results, which receives a discovered Peripheral, its advertisement
 * bytes and a Result, and a Caller helper that forwards these through
 * HandlerThreadHelper.INSTANCE. post checks only the listener for null; the peripheral and
 * advertisement data may be null and are passed on unchanged, so implementations of onScan must
 * handle that.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * スキャンのコールバックのインターフェース
 *
 */
public interface ScanCallback {

    /**
     * スキャン時のコールバックメソッド
     *
     * @param peripheral        スキャンで発見された周辺機器
     * @param advertisementData 広告データ
     * @param result            結果
     */
    void onScan(Peripheral peripheral, byte[] advertisementData, Result result);

    /**
     * コールバックを呼び出すときのヘルパークラス
     *
     */
    class Caller {

        /**
         * コールバックを呼び出す
         *
         * @param callback 呼び出すコールバックのインスタンス
         * @param peripheral スキャンで発見された周辺機器, nullの可能性あり
         * @param advertisementData 広告データ, nullの可能性あり
         * @param result  結果
         */
        public static void post(final ScanCallback callback, final Peripheral peripheral, final byte[] advertisementData, final Result result) {
            // When the listener is missing, post logs and returns, so nothing is queued for this
            // scan event.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // advertisementData is the caller's own array rather than a copy, so later
                        // changes to it show up here.
                        callback.onScan(peripheral, advertisementData, result);
                    }
                }
            });
        }
    }

}
