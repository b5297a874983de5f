package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.CancelListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.download.WebException;

/**
 * Only cancel removes the index from both lists before handleRetryError; onResult leaves the
 * lists unchanged.
 */
final class ErrorRetryWithIndexHandler implements PositionListener, CancelListener{

    public ErrorRetryWithIndexHandler(FragmentGpsLogList fragment, WebException errorParam, int index){
        this.fragment = fragment;
        this.error = errorParam;
    	this.index = index;
    }

    @Override
    public final void onCancel() {
    	/* 
    	 * Drop the record from both index lists.
    	 */
    	fragment.indices.removeValue(index);
    	fragment.uploadedIndices.removeValue(index);
    	this.fragment.handleUploadError(error);
    }

    @Override
    public final void onResult(BleCallbacks error) {
        this.fragment.handleUploadError(this.error);
    }

    final FragmentGpsLogList fragment;
    private final int index;
    private final WebException error;
}
