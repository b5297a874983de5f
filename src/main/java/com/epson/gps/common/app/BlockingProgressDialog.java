package com.epson.gps.common.app;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog that remembers its owning fragment so that the owner's button listeners are
 * attached each time it is shown.
 */
final class BlockingProgressDialog extends ProgressDialog{
    final ProgressDialogFragment owner;

    protected BlockingProgressDialog(ProgressDialogFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void show(){
        super.show();
        // Runs after super.show(), so the helper works on the dialog as shown.
        ProgressDialogHelper.applyButtonListeners(this, owner);
    }
}
