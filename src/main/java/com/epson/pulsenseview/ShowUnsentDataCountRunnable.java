/*
 * Runs on the UI thread, posted by UnsentDataCountRunnable. It shows the prepared count text in an
 * OK dialog, redraws the screen from the just-stored totals, and closes the progress dialog opened
 * when counting began.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.constant.CommonDialogType;
import com.epson.pulsenseview.helper.DialogHelper;

/**
 * 未アップロード件数をダイアログで表示するRunnable.
 */
class ShowUnsentDataCountRunnable implements Runnable {
    final UnsentDataCountRunnable runnable;

    private final StringBuffer sb;

    ShowUnsentDataCountRunnable(final UnsentDataCountRunnable unsentDataCountRunnable, final StringBuffer stringBuffer) {
        this.runnable = unsentDataCountRunnable;
        this.sb = stringBuffer;
    }

    /**
     * 件数表示処理.
     */
    @Override
    public void run() {
        // 件数表示
        DialogHelper.openCommonDialog(this.runnable.activity, CommonDialogType.OK,
                sb.toString(), "未アップロード件数", null, true);

        // 表示更新
        this.runnable.activity.updateView();

        // Closed last, after the dialog is open and the screen has been redrawn.
        DialogHelper.closeNetworkProgress2();
    }
}
