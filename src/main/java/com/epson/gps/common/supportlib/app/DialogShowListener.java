/*
 * Moves the owning BlockingDialogFragment's shared flag into its temporary-block state as soon as
 * the dialog appears.
 */
package com.epson.gps.common.supportlib.app;

import android.content.DialogInterface;

/**
 * ダイアログ表示後実行イベントリスナー実装クラス
 */
final class DialogShowListener implements DialogInterface.OnShowListener {
    final BlockingDialogFragment dialog;

    DialogShowListener(BlockingDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.dialog.blockUiStatus.blockTemporarily();
    }
}
