/*
 * Replaces indexList with the device array when it is non-empty and keeps the old list on empty
 * input. It then requests the second list at step 6, with commandC and argument 1, through
 * SecondListUpdateHandler.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.gps.common.support.ArrayUtils;

final class ListUpdateHandler extends AbstractIntArrayHandler {

    ListUpdateHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onIndicesChanged(int[] a) {
        if (!ArrayUtils.isIntArrayEmpty(a)) {
            fragment.indexList.clear();
            ArrayUtils.addAllTo(a, fragment.indexList);
        }

        fragment.step = 6;
        SecondListUpdateHandler o = new SecondListUpdateHandler(fragment);
        fragment.appState.addIntPairCallback(o, o, Looper.myLooper(), fragment.commandC, 1);
    }

    private final PulseLogUploadFragment fragment;
}
