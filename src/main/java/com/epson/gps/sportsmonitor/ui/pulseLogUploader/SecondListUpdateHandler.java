/*
 * Replaces secondIndexList with a non-empty device array and keeps the old one on empty input. If
 * indexList has entries, step 3 fetches its first entry with commandB through FirstDataHandler.
 * Otherwise it reports onIndexRecordsLoaded at once, without fetching any record.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.gps.common.support.ArrayUtils;

final class SecondListUpdateHandler extends AbstractIntArrayHandler {

    SecondListUpdateHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onIndicesChanged(int[] a) {
        if (!ArrayUtils.isIntArrayEmpty(a)) {
            fragment.secondIndexList.clear();
            ArrayUtils.addAllTo(a, fragment.secondIndexList);
        }

        if (!ArrayUtils.isListEmpty(fragment.indexList)) {
            fragment.step = 3;
            FirstDataHandler o = new FirstDataHandler(fragment);
            fragment.appState.addDataListener(o, o, Looper.myLooper(), fragment.commandB, fragment.indexList.get(0));
            return;
        }
        fragment.onIndexRecordsLoaded();
    }

    private final PulseLogUploadFragment fragment;
}
