/*
 * Shows the reset command's LocalError result as a toast, using the activity held by the callback
 * that created it. It is posted through runOnUiThread, so it runs on the UI thread.
 */
package com.epson.pulsenseview;

import android.widget.Toast;

import com.epson.pulsenseview.constant.LocalError;

class ResetCommandToastRunnable implements Runnable {

    /** 親コールバック */
    final ResetCommandCallback callback;
    /** エラー */
    final LocalError error;

    /**
     * コンストラクタ
     * 
     * @param callback
     *            {@link ResetCommandCallback}
     * @param err
     *            {@link LocalError}
     */
    ResetCommandToastRunnable(ResetCommandCallback callback, LocalError err) {
        this.callback = callback;
        this.error = err;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The toast shows the enum constant's identifier as it is, not a translated message.
        final String str = error.name();
        Toast.makeText(callback.activity, str, Toast.LENGTH_SHORT).show();
    }
}
