/*
 * Forwards a completion callback to the fragment's notifyFinished.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.CompleteListener;

final class FinishHandler implements CompleteListener{

	final FragmentGpsLogList fragment;

    FinishHandler(FragmentGpsLogList fragment) {
		this.fragment = fragment;
	}

    @Override
    public final void onComplete() {
    	fragment.notifyFinished();
    }
}
