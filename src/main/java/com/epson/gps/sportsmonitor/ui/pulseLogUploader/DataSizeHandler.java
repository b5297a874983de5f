/*
 * Holds a received extended record as pendingLastRecord. If secondIndexList has more than one
 * entry, step 7 fetches the record at its last position through LastDataHandler. Otherwise the
 * record already held becomes lastRecord. Both paths end in loadLastRecord.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.ExtendedTimestampRecordBase;

final class DataSizeHandler extends PulseLogRawReceiverAlt {

    DataSizeHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        fragment.pendingLastRecord = (ExtendedTimestampRecordBase) p;

        if (fragment.secondIndexList.size() > 1) {
            fragment.step = 7;
            LastDataHandler o = new LastDataHandler(fragment);
            fragment.appState.addDataListener(o, o, Looper.myLooper(), fragment.commandC,
                    fragment.secondIndexList.get(fragment.secondIndexList.size()-1));
            return;
        }

        fragment.lastRecord = fragment.pendingLastRecord;

        fragment.loadLastRecord();
    }

    private final PulseLogUploadFragment fragment;
}
