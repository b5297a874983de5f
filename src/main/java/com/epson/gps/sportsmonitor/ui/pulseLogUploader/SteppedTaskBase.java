package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.common.device.CancelListener;

/**
 * Base for steps that run as cancel callbacks. onCancel runs the subclass's execute unless the
 * fragment is blocked, in which case the step is dropped.
 */
abstract class SteppedTaskBase extends AbstractResultHandler implements CancelListener {
    final PulseLogUploadFragment fragment;

    SteppedTaskBase(final PulseLogUploadFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    abstract void execute();

    @Override
    public final void onCancel() {
        if (fragment.isBlocked()) return;
        execute();
    }
}
