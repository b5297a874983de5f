/*
 * Holds a request code and a result code until a completion callback arrives, then passes both to
 * the fragment's handleResult. Result handling therefore waits for whatever this listener is
 * registered on.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.CompleteListener;

final class IndexRetryHandler implements CompleteListener{

	public IndexRetryHandler(FragmentGpsLogList fragment, int requestCode, int resultCode){
		this.fragment = fragment;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
	}

    @Override
    public final void onComplete() {
    	fragment.handleResult(requestCode, resultCode);
    }

	final FragmentGpsLogList fragment;

    private final int requestCode;

    private final int resultCode;
}
