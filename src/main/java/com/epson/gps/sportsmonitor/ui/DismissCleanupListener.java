package com.epson.gps.sportsmonitor.ui;

import android.content.DialogInterface;

/**
 * Unlike DismissListener, this also refreshes the UI lock status when the dialog is dismissed.
 */
final class DismissCleanupListener implements DialogInterface.OnDismissListener
{
    final DialogHost owner;
    /**
     * When the dialog is dismissed, we refresh the UI lock status and remove
     * the dialog from the list of open dialogs.
     */
    @Override
    public final void onDismiss( final DialogInterface dialog )
    {
        owner.blockUiStatus.blockTemporarily();
        owner.dialogWidgets.remove( dialog );
    }

    /**
     * Creates a new instance of {@link DismissCleanupListener}.
     */
    DismissCleanupListener( DialogHost owner )
    {
        this.owner = owner;
    }
}
