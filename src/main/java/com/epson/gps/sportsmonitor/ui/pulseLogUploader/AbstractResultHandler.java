/*
 * Base for device result listeners that forward each BleCallbacks result to the fragment's
 * onReceiveResult, but drop any result that arrives after the fragment reports it is stopped.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;

abstract class AbstractResultHandler implements PositionListener {

    AbstractResultHandler(PulseLogUploadFragment f) {
        fragment = f;
    }

    @Override
    public final void onResult(BleCallbacks ret) {
        if (fragment.isStopped()) {
            return;
        }

        fragment.onReceiveResult(ret);
    }

    final PulseLogUploadFragment fragment;
}
