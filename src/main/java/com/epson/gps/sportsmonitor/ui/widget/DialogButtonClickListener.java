package com.epson.gps.sportsmonitor.ui.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a click on a button of an {@link AlertDialog} on to a {@link DialogInterface.OnClickListener}.
 */
final class DialogButtonClickListener implements View.OnClickListener {

    final DialogInterface.OnClickListener listener;
    final AlertDialog dialog;
    final int which;

    /**
     * which is the AlertDialog button constant the click is reported with.
     */
    DialogButtonClickListener(DialogInterface.OnClickListener listener, AlertDialog dialog, int which) {
        this.listener = listener;
        this.dialog = dialog;
        this.which = which;
    }

    @Override   // extends View.OnClickListener
    public final void onClick(View v) {
        // The dialog stays open unless the listener itself dismisses it.
        listener.onClick(dialog, which);
    }
}
