/*
 * Holds the record for the first indexList entry as pendingRecord. With more than one entry, step
 * 3 fetches the last entry through SelectedDataHandler, which sets currentRecord. With a single
 * entry, the first record also serves as currentRecord. Both paths end in onIndexRecordsLoaded.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.TimestampRecordBase;

final class FirstDataHandler extends PulseLogRawReceiverAlt {

    FirstDataHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        fragment.pendingRecord = (TimestampRecordBase) p;

        if (fragment.indexList.size() > 1) {
            fragment.step = 3;
            SelectedDataHandler o = new SelectedDataHandler(fragment);
            fragment.appState.addDataListener(o, o, Looper.myLooper(), fragment.commandB,
                    fragment.indexList.get(fragment.indexList.size()-1));
            return;
        }

        fragment.currentRecord = fragment.pendingRecord;

        fragment.onIndexRecordsLoaded();
    }

    private final PulseLogUploadFragment fragment;
}
