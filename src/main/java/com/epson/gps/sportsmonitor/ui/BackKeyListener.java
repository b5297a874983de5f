package com.epson.gps.sportsmonitor.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener that can block BACK and SEARCH on a dialog.
 *
 */
final class BackKeyListener implements DialogInterface.OnKeyListener
{
    final DialogHost owner;
    /**
     * <code>true</code> if the dialog may be canceled with BACK or SEARCH.
     */
    private final boolean cancelable;

    /**
     * Creates a new instance of this class.
     * @param cancelable Allow cancellation via key events
     */
    public BackKeyListener( DialogHost owner, final boolean cancelable )
    {
        super();
        this.owner = owner;
        this.cancelable = cancelable;
    }

    /**
     * Attempts to capture BACK and SEARCH key events. When the dialog is not
     * cancelable, these events will be swallowed.
     */
    @Override
    public final boolean onKey(
            final DialogInterface dialog, final int keyCode, final KeyEvent event )
    {
        // Keys other than BACK and SEARCH are never consumed, so the dialog handles them normally.
        if ( keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_SEARCH )
        {
            return false;
        }

        // The event action is not checked, so key-down and key-up are consumed alike when not
        // cancelable.
        return !cancelable; // Returning 'true' consumes the event
    }
}
