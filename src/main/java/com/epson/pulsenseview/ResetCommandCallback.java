/*
 * Receives the BLE reset command's result and, as the inline comment says, posts a
 * ResetCommandToastRunnable through the activity so the toast is shown on the UI thread.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.constant.LocalError;

class ResetCommandCallback implements BleCompletionCallback {

    /** 親アクティビティ */
    final DebugMenuActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity
     *            {@link DebugMenuActivity}
     */
    ResetCommandCallback(DebugMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     * 
     * @see BleCompletionCallback#onComplete(LocalError)
     */
    @Override
    public void onComplete(LocalError err) {
        // 結果はUIスレッドでトースト表示する
        activity.runOnUiThread(new ResetCommandToastRunnable(this, err));
    }
}
