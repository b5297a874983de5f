/*
 * Base for device result listeners that forward each BleCallbacks result to the fragment's
 * onReceiveResult, but drop results while the fragment is requesting a preview.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;

abstract class AbstractStatusHandler implements PositionListener {

    AbstractStatusHandler(PulseLogUploadFragment f) {
        fragment = f;
    }

    @Override
    public final void onResult(BleCallbacks ret) {
        if (fragment.isRequestingPreview()) {
            return;
        }

        fragment.onReceiveResult(ret);
    }

    final PulseLogUploadFragment fragment;
}
