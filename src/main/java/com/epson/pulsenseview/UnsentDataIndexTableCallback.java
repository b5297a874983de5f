/*
 * Receives one BLE index table reply for UnsentDataCountRunnable. It records the entry count in
 * the slot given at construction and releases the runnable's wait.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/**
 * インデックステーブルの未アップロード件数を取得するコールバッククラス.
 */
class UnsentDataIndexTableCallback implements BleGetIndexTableCallback {
    final UnsentDataCountRunnable runnable;

    private int type;

    public UnsentDataIndexTableCallback(final UnsentDataCountRunnable unsentDataCountRunnable, final int index) {
        super();
        this.runnable = unsentDataCountRunnable;
        // Set in the constructor, before the request is sent, so that sync() cannot pass before
        // onComplete runs.
        this.runnable.sync = true;
        this.type = index;
    }

    /**
     * 処理終了時に呼び出されるコールバック.
     * @param localError 処理結果
     * @param source インデックステーブルのデータ種別
     * @param indexList インデックスリスト
     */
    @Override
    public void onComplete(LocalError localError, DataClassId source, List<Integer> indexList) {
        if (localError == LocalError.ERROR_NONE) {
            // Each index entry counts as one unsent record, and the same number is added to the
            // device total.
            this.runnable.count[type] = "" + indexList.size();
            this.runnable.totalDevice = this.runnable.totalDevice + indexList.size();
        } else {
            LogUtils.d("[DEBUG_ERROR_COUNT] get DataClass " + source.name() + " error = "  + localError);
        }
        // Cleared on success and on error alike, so the waiting loop always moves on to the next
        // request.
        this.runnable.sync = false;
    }
}
