/*
 * Receives the outcome of the authentication task for AgpsUpdateFragment. When the task starts, it
 * clears the stored auth result. On success, it stores the result and starts the download that
 * depends on it. On failure, it shows the web failure dialog.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;

final class AgpsTaskCallback implements UploadListener
{
    final AgpsUpdateFragment fragment;
    AgpsTaskCallback( final AgpsUpdateFragment fragment )
    {
        this.fragment = fragment;
    }


    @Override
    public final void onStart()
    {
        this.fragment.request=null;
    }


    @Override
    public final void onSuccess( final AuthResult result )
    {
        this.fragment.request=result;
        this.fragment.startDownload();
    }


    @Override
    public final void onFailure( final WebException error )
    {
        fragment.showAgpsFailure(error);
    }

}
