package com.epson.gps.sportsmonitor.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A {@link ProgressDialog} holder.
 */
public final class ProgressDialogHolder extends DialogBuilder {

    private ParamsProgressDialog dialog;

    /**
     * create() makes a new dialog each call; refresh() and isBlocked() act on the latest one.
     */
    @Override   // extends DialogBuilder
    public final AlertDialog create() {
        return createDialog();
    }

    /**
     * createDialog() or create() must run before refresh() or isBlocked(), which use the held
     * dialog without a null check.
     */
    public ProgressDialogHolder(Context context) {
        super(context);
    }

    /**
     * Creates a progress dialog.
     * It is NOT shown yet.
     * @return the created plain ProgressDialog instance
     * @see #create()
     */
    public final ProgressDialog createDialog() {
        dialog = new ParamsProgressDialog(this, context);
        return dialog;
    }

    @Override   // extends DialogBuilder
    public final void refresh() {
        dialog.refresh();
    }

    @Override   // extends DialogBuilder
    public final boolean isBlocked() {
        // The holder counts as blocked only while its dialog is on screen.
        return dialog.isShowing();
    }
}
