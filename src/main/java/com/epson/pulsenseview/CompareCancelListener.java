/*
 * Releases the OnClickStopper click lock when the comparison date picker is cancelled, so the
 * compare button can be pressed again after the user backs out.
 */
package com.epson.pulsenseview;

import android.content.DialogInterface;

import com.epson.pulsenseview.helper.OnClickStopper;

/**
 * 日付指定ダイアログのキャンセル時リスナー.
 */
class CompareCancelListener implements DialogInterface.OnCancelListener{
    final DebugErrorCountActivity activity;

    CompareCancelListener(final DebugErrorCountActivity debugErrorCountActivity) {
        super();
        this.activity = debugErrorCountActivity;
    }

    /**
     * 日付指定のキャンセル時処理.
     * @param dialog 対象ダイアログ
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        OnClickStopper.unlock();
    }
}
