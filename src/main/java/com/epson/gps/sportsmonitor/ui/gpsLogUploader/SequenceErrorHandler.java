/*
 * On completion, turns the stored device error into the fragment's sequence error fragment, unless
 * the sequence is already done. The message resource and error code shown are both derived from
 * that error.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.CompleteListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

final class SequenceErrorHandler implements CompleteListener{

    final FragmentGpsLogList fragment;

    public SequenceErrorHandler(FragmentGpsLogList fragment, BleCallbacks error) {
        this.fragment = fragment;
        this.workoutInfo = error;
    }

    @Override
    public final void onComplete(){
        // After the sequence is done, this completion does nothing.
        if (fragment.isSequenceDone()==false) {
            final int displayId = ErrorResourceLookup.getCodeResourceId(workoutInfo);
            final String errorCode = ErrorCodeFormatter.errorCodeFor(fragment, workoutInfo);
			fragment.createFragmentWithMessage("FragmentGpsLogList:ERROR_IN_SEQUENCE", displayId, errorCode);
        }
    }


    /**
     * Holds the device error passed to the constructor.
     */
    private final BleCallbacks workoutInfo;
}
