/*
 * Progress listener for writing AGPS data to the device. Once completed equals total, it tells the
 * fragment to finish the update. Earlier progress calls do nothing.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import com.epson.gps.common.device.ProgressListener;

final class AgpsCompareListener implements ProgressListener {
    final AgpsUpdateFragment fragment;
    AgpsCompareListener( final AgpsUpdateFragment fragment )
    {
        this.fragment=fragment;
    }

    @Override
    public final void onProgress(int total, int completed) {
        if(total==completed){
            fragment.finishUpdate();
        }
    }
}
