/*
 * Releases the OnClickStopper click lock whenever the comparison date picker is dismissed, whether
 * it closed by cancel, by date set or otherwise.
 */
package com.epson.pulsenseview;

import android.content.DialogInterface;

import com.epson.pulsenseview.helper.OnClickStopper;

/**
 * 日付指定の破棄時リスナー.
 */
class CompareDismissListener implements DialogInterface.OnDismissListener {

    final DebugErrorCountActivity activity;

    CompareDismissListener(final DebugErrorCountActivity debugErrorCountActivity) {
        super();
        this.activity = debugErrorCountActivity;
    }

    /**
     * 日付指定ダイアログの破棄時処理.
     * @param date 対象ダイアログ
     */
    @Override
    public void onDismiss(DialogInterface date) {
        OnClickStopper.unlock();
    }
}
