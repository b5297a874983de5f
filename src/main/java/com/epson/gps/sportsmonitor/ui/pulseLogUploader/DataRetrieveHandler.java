/*
 * Stores the received timestamp record as pendingRecord, then at step 4 asks for the data entry at
 * the last indexList position with commandA. The reply goes to ProfileDataHandler, which uploads
 * it together with pendingRecord.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.TimestampRecordBase;

final class DataRetrieveHandler extends PulseLogRawReceiver {

    DataRetrieveHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        fragment.pendingRecord = (TimestampRecordBase) p;

        fragment.step = 4;
        ProfileDataHandler o = new ProfileDataHandler(fragment);
        fragment.appState.addDataListener(o, o, Looper.myLooper(), fragment.commandA, fragment.indexList.get(fragment.indexList.size() - 1));
    }

    private final PulseLogUploadFragment fragment;
}
