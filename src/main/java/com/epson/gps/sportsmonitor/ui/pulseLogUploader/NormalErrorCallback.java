/*
 * An ErrorCallbackBase fixed to the SYNC stage. ScheduleSyncCallback uses it for validation errors
 * on the sync path.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.constant.LocalError;

final class NormalErrorCallback extends ErrorCallbackBase {
    public NormalErrorCallback(final PulseLogUploadFragment fragment,
            final LocalError error, final int group) {
        super(fragment, error, group, ScreenTitleMap.SYNC);
    }
}
