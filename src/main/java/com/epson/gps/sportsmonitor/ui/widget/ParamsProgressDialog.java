package com.epson.gps.sportsmonitor.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.epson.gps.common.app.widget.Refreshable;

/**
 * A {@link ProgressDialog} that applies the {@link DialogParams} of its {@link ProgressDialogHolder}
 * through {@link DialogHelper2}.
 */
final class ParamsProgressDialog extends ProgressDialog implements Refreshable {

    final ProgressDialogHolder owner;

    /**
     * Params are applied at construction; later changes reach the dialog only through refresh().
     */
    public ParamsProgressDialog(ProgressDialogHolder owner, Context context) {
        super(context);
        this.owner = owner;
        DialogHelper2.applyParams(this, owner.params);
    }

    @Override   // extends ProgressDialog
    public final void show() {
        super.show();
        // Buttons exist only after super.show(), so listeners are bound after it.
        DialogHelper2.applyButtonListeners(this, owner.params);
    }

    @Override   // implements Refreshable
    public final void refresh() {
        // Must run after show(), when the buttons exist.
        DialogHelper2.refreshContent(this, owner.params);
    }
}
