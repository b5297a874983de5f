/*
 * Wraps a dialog button's click listener in BlockUIClickListener, handing the owning DialogHost to
 * the superclass and keeping it in owner.
 */
package com.epson.gps.sportsmonitor.ui;

import android.content.DialogInterface;

import com.epson.gps.common.app.dialog.BlockUIClickListener;

/**
 * Creates a click listener for a dialog button.
 *
 */
final class ButtonClickHandler extends BlockUIClickListener
{
    final DialogHost owner;
    public ButtonClickHandler( DialogHost owner, final DialogInterface.OnClickListener originalHandler )
    {
        super( originalHandler, owner );
        this.owner = owner;
    }
}
