/*
 * When the dialog is shown, blocks the owner's shared UI status for 300 ms so early taps are
 * ignored. It reads owner.blockUi, so onActivityCreated must already have run.
 */
package com.epson.gps.common.app;

import android.content.DialogInterface;

/**
 * ダイアログ表示時のリスナ DialogInterface.OnShowListener.
 */
final class ShowListener implements DialogInterface.OnShowListener {

    /**
     * BlockableDialogFragment.
     */
    final BlockableDialogFragment owner;

    /**
     * コンストラクタ.
     *
     * @param owner BlockableDialogFragment
     */
    ShowListener(BlockableDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        owner.blockUi.blockTemporarily();
    }

}
