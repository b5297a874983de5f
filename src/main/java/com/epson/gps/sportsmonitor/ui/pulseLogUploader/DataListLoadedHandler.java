/*
 * Receives a batch of raw device entries and parses each through the command factory by its class
 * id. The results are appended to the fragment's recordList. It then stamps the progress start
 * time and continues loading. Single-packet results are ignored.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.ListListener;
import com.epson.gps.ble.CommandFactory;
import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.ExtendedTimestampRecordBase;

import java.util.List;

final class DataListLoadedHandler extends PulseLogRawReceiverAlt implements ListListener {

    DataListLoadedHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onList(List<DcWriteData> list) {
        for (DcWriteData item: list) {
            // The cast throws ClassCastException if a parsed entry is not an
            // ExtendedTimestampRecordBase.
            ExtendedTimestampRecordBase ret = (ExtendedTimestampRecordBase)
                    CommandFactory.create(item.classId).parse(item.rawData);

            fragment.recordList.add(ret);
        }

        // Stamped after all entries are parsed, so the timer excludes parse time.
        fragment.progressTracker.startTime = System.currentTimeMillis();
        fragment.loadDataList();
    }

    @Override
    public final void onResult(Packet p) {
        // intentionally empty
    }

    private final PulseLogUploadFragment fragment;
}
