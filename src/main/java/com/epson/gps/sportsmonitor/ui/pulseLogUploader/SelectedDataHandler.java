/*
 * Stores the record fetched for the last indexList entry as currentRecord and reports
 * onIndexRecordsLoaded. pendingRecord, set earlier by FirstDataHandler, is left unchanged.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.TimestampRecordBase;

final class SelectedDataHandler extends PulseLogRawReceiverAlt {

    SelectedDataHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        fragment.currentRecord = (TimestampRecordBase) p;

        fragment.onIndexRecordsLoaded();
    }

    private final PulseLogUploadFragment fragment;
}
