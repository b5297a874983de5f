/*
 * Dismisses the dialog fragment given to its constructor whenever the view this listener is
 * attached to is clicked.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

/**
 * ダイアログを閉じるクリックリスナーです。
 */
final class DismissClickListener implements View.OnClickListener {

    final android.support.v4.app.DialogFragment dialog;

    DismissClickListener(android.support.v4.app.DialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
