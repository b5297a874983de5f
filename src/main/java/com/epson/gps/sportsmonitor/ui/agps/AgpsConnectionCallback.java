/*
 * Receives the outcome of the AGPS download task for AgpsUpdateFragment. When the download starts,
 * it clears the fragment's payload. On success, it stores the result and immediately hands it to
 * sendPayload. On error, it shows the web failure dialog.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import com.epson.gps.common.download.AuthListener;
import com.epson.gps.common.download.DownloadResult;
import com.epson.gps.common.download.WebException;

final class AgpsConnectionCallback implements AuthListener
{
    final AgpsUpdateFragment fragment;
    AgpsConnectionCallback( final AgpsUpdateFragment fragment ){
        this.fragment = fragment;
    }


    @Override
    public final void onStart()
    {
        this.fragment.payload=null;
    }


    @Override
    public final void onResult( final DownloadResult result )
    {
        this.fragment.payload=result;
        this.fragment.sendPayload();
    }

    @Override
    public final void onError( final WebException error)
    {
        fragment.showAgpsFailure(error);
    }

}
