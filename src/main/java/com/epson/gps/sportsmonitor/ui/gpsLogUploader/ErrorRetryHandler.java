/*
 * Carries a WebException from the list fragment into a device callback. Either a cancel or a
 * device result then ends in handleUploadError with that same web error.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.CancelListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.download.WebException;

final class ErrorRetryHandler implements PositionListener, CancelListener{

    public ErrorRetryHandler(FragmentGpsLogList fragment, WebException errorParam){
        this.fragment = fragment;
        this.error = errorParam;
    }

    @Override
    public final void onCancel() {
        this.fragment.handleUploadError(error);
    }

    @Override
    public final void onResult(BleCallbacks error) {
        // The device error argument shadows the field and is ignored. this.error is the stored web
        // error.
        this.fragment.handleUploadError(this.error);
    }

    final FragmentGpsLogList fragment;

    private final WebException error;

}
