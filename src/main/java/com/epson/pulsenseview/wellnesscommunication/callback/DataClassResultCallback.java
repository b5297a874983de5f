/*
 * Defines a generic listener that receives the data fetched for one data class, named by an int
 * id, along with the fetch Result. Caller.post packs the id, data and result into a Runnable and
 * hands it to HandlerThreadHelper.INSTANCE, so the listener is invoked through that helper rather
 * than directly by post.
 */
package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * データクラスの結果のコールバックのインターフェース
 *
 */
public interface DataClassResultCallback<E> {

    /**
     * 取得完了時のコールバックメソッド
     *
     * @param dataClassId データクラスID
     * @param data        受信したデータ
     * @param result      取得結果
     */
    void onComplete(int dataClassId, E data, Result result);

    /**
     * コールバックを呼び出すときのヘルパークラス
     *
     */
    class Caller {

        /**
         * コールバックを呼び出す
         *
         * @param callback    呼び出すコールバックのインスタンス
         * @param dataClassId データクラスID
         * @param data        受信したデータ
         * @param result      取得結果
         */
        public static <E> void post(final DataClassResultCallback<E> callback, final int dataClassId, final E data, final Result result) {
            // A null listener is logged and ignored, and no Runnable is posted.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The data reference is captured without a copy, so if its contents change
                        // after post the listener sees the changed object.
                        callback.onComplete(dataClassId, data, result);
                    }
                }
            });
        }
    }
}
