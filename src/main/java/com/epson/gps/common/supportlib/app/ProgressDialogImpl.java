/*
 * ProgressDialog that keeps its owning fragment so that each show() can attach the owner's button
 * listeners through ProgressDialogs.
 */
package com.epson.gps.common.supportlib.app;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * {@link ProgressDialogFragment} が生成するプログレスダイアログです。
 */
final class ProgressDialogImpl extends ProgressDialog {

    final ProgressDialogFragment owner;

    protected ProgressDialogImpl(ProgressDialogFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void show() {
        super.show();
        // Runs after super.show() because an alert dialog's buttons exist only once it is shown.
        ProgressDialogs.applyButtonListeners(this, owner);
    }
}
