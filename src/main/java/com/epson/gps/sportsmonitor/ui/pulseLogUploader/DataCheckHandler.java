/*
 * Checks one timestamp record. If its truncated date is a target date, step 4 requests the
 * matching data for the last indexList entry with commandA through DataRequestHandler. Otherwise
 * the fragment moves on to the next record.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.TimestampRecordBase;

final class DataCheckHandler extends PulseLogRawReceiver {

    DataCheckHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        // Stored before the check because DataRequestHandler later uploads currentRecord together
        // with its reply.
        fragment.currentRecord = (TimestampRecordBase) p;

        if (fragment.isTargetDate(fragment.currentRecord.getTruncatedDateTime())) {
            fragment.step = 4;
            DataRequestHandler o = new DataRequestHandler(fragment);
            fragment.appState.addDataListener(o, o, Looper.myLooper(), fragment.commandA, fragment.indexList.get(fragment.indexList.size()-1));
            return;
        }

        fragment.requestNextRecord();
    }

    private final PulseLogUploadFragment fragment;
}
