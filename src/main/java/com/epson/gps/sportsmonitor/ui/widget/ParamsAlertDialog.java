package com.epson.gps.sportsmonitor.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.epson.gps.common.app.widget.Refreshable;

/**
 * An {@link AlertDialog} that applies the {@link DialogParams} of its {@link DialogBuilder}
 * through {@link DialogHelper2}.
 */
final class ParamsAlertDialog extends AlertDialog implements Refreshable {

    final DialogBuilder host;

    /**
     * Params are applied at construction, so fields set later appear only through refresh().
     */
    protected ParamsAlertDialog(DialogBuilder host, Context context) {
        super(context);
        this.host = host;
        DialogHelper2.applyParams(this, host.params);
    }

    @Override   // extends AlertDialog
    public final void show() {
        super.show();
        // Listeners are bound after super.show() because AlertDialog creates its buttons only
        // then; before that getButton() returns null.
        DialogHelper2.applyButtonListeners(this, host.params);
    }

    @Override   // implements Refreshable
    public final void refresh() {
        // Only non-null title, message and button texts are re-applied; it must run after show().
        DialogHelper2.refreshContent(this, host.params);
    }
}
