package com.epson.gps.sportsmonitor.ui;

import android.content.DialogInterface;

final class ShowListener implements DialogInterface.OnShowListener {
    final DialogHost owner;

    /**
     * When a dialog is shown, refresh the UI lock state.
     */
    @Override
    public final void onShow( final DialogInterface dialog )
    {
        owner.blockUiStatus.blockTemporarily();
    }

    ShowListener( DialogHost host )
    {
        this.owner = host;
    }
}
