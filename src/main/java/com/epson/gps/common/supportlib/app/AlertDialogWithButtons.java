/*
 * AlertDialog that, once super.show has created its buttons, has AlertDialogHelper attach the
 * owning fragment's click listeners and enabled states.
 */
package com.epson.gps.common.supportlib.app;

import android.app.AlertDialog;
import android.content.Context;

final class AlertDialogWithButtons extends AlertDialog {

    final AlertDialogFragment owner;
    
    protected AlertDialogWithButtons(AlertDialogFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void show() {
        super.show();
        
        AlertDialogHelper.applyButtonListeners(this, owner);
    }
    
}
