/*
 * Routes clicks on the fragment's back and retry buttons: back calls fetchProfileInfo and retry
 * calls cancelProgress.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class ButtonClickListener extends BlockUIViewClickListener {
    final PulseLogUploadFragment fragment;

    public ButtonClickListener(final PulseLogUploadFragment listener) {
        super(listener);
        fragment = listener;
    }

    @Override
    public final void onClicked(final View v) {
        // Any other view id does nothing. The fragment is also handed to the
        // BlockUIViewClickListener base.
        switch (v.getId()) {
            case R.id.buttonBack:
                fragment.fetchProfileInfo();
                break;
            case R.id.buttonRetry:
                fragment.cancelProgress();
                return;
        }
    }
}
