package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.common.device.IntArrayListener;

abstract class AbstractIntArrayHandler extends AbstractStatusHandler implements IntArrayListener, IndexListener {

    AbstractIntArrayHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onIntArray(int[] indices) {
        // Both entry points, onResult and onIntArray, are ignored while a preview is requested.
        if (fragment.isRequestingPreview()) {
            return;
        }

        onIndicesChanged(indices);
    }

    final PulseLogUploadFragment fragment;
}
