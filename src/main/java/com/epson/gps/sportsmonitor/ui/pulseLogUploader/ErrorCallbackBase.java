package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.CancelListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Shared failure handler for posted device requests. Both onCancel and onResult end in
 * handleFailure. Unless the fragment is blocked, handleFailure shows the stage fixed by the
 * subclass on either the normal or the retry screen, stops progress, and reports the stored error
 * with its group.
 */
abstract class ErrorCallbackBase implements PositionListener, CancelListener {
    final PulseLogUploadFragment fragment;
    private final LocalError error;
    /**
     * Holds the constructor's group argument, which is passed on unchanged to reportLocalError.
     */
    private final int errorCode;
    private final int step;

    public ErrorCallbackBase(final PulseLogUploadFragment fragment,
            final LocalError error, final int group, final int step) {
        this.fragment = fragment;
        this.error = error;
        this.errorCode = group;
        this.step = step;
    }

    @Override
    public final void onCancel() {
        handleFailure();
    }

    @Override
    public final void onResult(final BleCallbacks cb) {
        handleFailure();
    }

    private void handleFailure() {
        if (fragment.isBlocked()) return;
        // The stage shown depends on the current upload state
        switch (SwitchMapHolder.uploadStageMap[fragment.uploadState - 1]) {
            case 2:
                fragment.showStage(step);
                break;
            default:
                fragment.showRetryStage(step);
                break;
        }
        fragment.stopProgress();
        fragment.reportLocalError(error, errorCode);
    }
}
