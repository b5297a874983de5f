/*
 * Click listener for the AGPS update screen. It reacts only to the retry button, which it forwards
 * to the fragment's retryDownload. The same fragment is also handed to the
 * BlockUIViewClickListener base in the constructor.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

//AGPSのダウンロードボタンタップ時に実行されるリスナー
final class AgpsClickListener extends BlockUIViewClickListener
{

    final AgpsUpdateFragment fragment;
    public AgpsClickListener( final AgpsUpdateFragment fragment )
    {
        super(fragment);
        this.fragment=fragment;
    }

    @Override
    public final void onClicked(View clickedView)
    {
        final int id=clickedView.getId();
        if(id==R.id.retry_button)
        {
            this.fragment.retryDownload();
        }
    }

}
