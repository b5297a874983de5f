/*
 * Counts completed chunks of a device list request and mirrors the count onto the activity's
 * progress dialog. total is the number of requested entries, so after 3 completed chunks out of 12
 * the bar shows 3 of 12; the count keeps rising even while no dialog is open.
 */
package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.common.device.DataListener;

final class ChunkProgressListener implements DataListener
{
    final ProgressActivityBase dialog;
    private int progress;

    private final int total;

    public ChunkProgressListener( ProgressActivityBase dialog, int total )
    {
        this.dialog = dialog;
        this.total = total;
    }

    @Override
    public final void onData( int classId, byte[] data, int length, boolean isComplete )
    {
        if ( isComplete )
        {
            progress++;

            if ( dialog.progressDialog != null )
            {
                dialog.progressDialog.setMax( total );
                dialog.progressDialog.setProgress( progress );
            }
        }
    }
}
