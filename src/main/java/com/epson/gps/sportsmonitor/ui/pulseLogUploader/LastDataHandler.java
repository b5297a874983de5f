/*
 * Stores the record fetched for the last secondIndexList position as lastRecord, then continues
 * with loadLastRecord, the same call DataSizeHandler makes for a single-entry list.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.ExtendedTimestampRecordBase;

final class LastDataHandler extends PulseLogRawReceiverAlt {

    LastDataHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        fragment.lastRecord = (ExtendedTimestampRecordBase) p;

        fragment.loadLastRecord();
    }

    private final PulseLogUploadFragment fragment;
}
