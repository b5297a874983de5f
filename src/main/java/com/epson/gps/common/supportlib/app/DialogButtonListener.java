/*
 * Click handler for one dialog button, usable as both a DialogInterface and a View listener, bound
 * to its BlockingDialogFragment. A tap is ignored while the dialog's shared flag is blocked or a
 * dismiss is already pending. Otherwise the dialog is marked pending and the flag blocked,
 * positive listeners are notified only for BUTTON_POSITIVE, the flag moves to its temporary-block
 * state, and the dialog is dismissed when autoCloseOnButton is set.
 */
package com.epson.gps.common.supportlib.app;

import android.content.DialogInterface;
import android.view.View;

/**
 * ダイアログのボタン用タップイベントリスナー実装クラス
 */
final class DialogButtonListener implements DialogInterface.OnClickListener, View.OnClickListener {
    final BlockingDialogFragment dialog;
    private final int whichButton;

    public DialogButtonListener(BlockingDialogFragment dialog, int whichButton) {
        this.dialog = dialog;
        this.whichButton = whichButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        onButtonTapped();
    }

    @Override
    public final void onClick(View v) {
        onButtonTapped();
    }

    private void onButtonTapped() {
        if (dialog.blockUiStatus.isBlocked()) {
            return;
        }
        if (dialog.dismissPending) {
            return;
        }
        applyResult();
    }

    private void applyResult() {
        // Set first so a second tap arriving before the dialog is gone is ignored, even after the
        // flag is relaxed below.
        dialog.dismissPending = true;
        dialog.blockUiStatus.block();
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            notifyCallbacks();
        }
        dialog.blockUiStatus.blockTemporarily();
        if (dialog.autoCloseOnButton) {
            dialog.dismiss();
        }
    }

    private void notifyCallbacks() {
        if (dialog.parentListener != null) {
            dialog.parentListener.onPositiveClick(dialog);
        }
        if (dialog.contextListener != null) {
            dialog.contextListener.onPositiveClick(dialog);
        }
    }
}
