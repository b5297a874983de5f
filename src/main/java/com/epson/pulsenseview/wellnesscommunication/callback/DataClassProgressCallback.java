package com.epson.pulsenseview.wellnesscommunication.callback;

import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

/**
 * データクラスの進捗を伝えるコールバックのインターフェース
 *
 */
public interface DataClassProgressCallback<E> {

    /**
     * 進捗時のコールバックメソッド
     *
     * @param dataClassId データクラスID
     * @param data        受信したデータ
     * @param done        今の処理が完了したか否か
     * @param result      結果
     */
    void onProgress(int dataClassId, E data, boolean done, Result result);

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
         * @param finished    今の処理が完了したか否か
         * @param result      結果
         */
        public static <E> void post(final DataClassProgressCallback<E> callback, final int dataClassId, final E data, final boolean finished, final Result result) {
            // A null callback only writes a verbose log, so no progress is delivered and nothing
            // is posted.
            if (callback == null) {
                Logger.v(Logger.m() + ": callback is null");
                return;
            }
            // onProgress is called from the posted Runnable rather than directly here, and data is
            // captured by reference, so changes to it before the run reach the callback.
            HandlerThreadHelper.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The finished argument arrives as the done parameter of onProgress.
                        callback.onProgress(dataClassId, data, finished, result);
                    }
                }
            });
        }
    }

}
