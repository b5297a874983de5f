package com.epson.gps.sportsmonitor.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
    final DialogHost owner;
    /**
     * When the dialog is dismissed, we remove it from the list of open dialogs.
     */
    @Override
    public final void onDismiss( final DialogInterface dialog )
    {
        owner.dialogWidgets.remove( dialog );
    }

    /**
     * Creates a new instance of {@link DismissListener}.
     */
    DismissListener( DialogHost owner )
    {
        this.owner = owner;
    }
}
