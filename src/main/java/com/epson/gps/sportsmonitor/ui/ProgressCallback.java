/*
 * Wraps a ProgressListener: each update is first shown on the activity's progress dialog when one
 * is open, then forwarded to the wrapped listener, which must be non-null or onProgress throws
 * NullPointerException.
 */
package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.common.device.ProgressListener;

final class ProgressCallback implements ProgressListener
{
    final ProgressActivityBase activity;
    private final ProgressListener        callback;

    public ProgressCallback( ProgressActivityBase activity, ProgressListener callback )
    {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onProgress( int max, int progress )
    {
        if ( activity.progressDialog != null )
        {
            activity.progressDialog.setMax( max );
            activity.progressDialog.setProgress( progress );
        }
        callback.onProgress( max, progress );
    }
}
