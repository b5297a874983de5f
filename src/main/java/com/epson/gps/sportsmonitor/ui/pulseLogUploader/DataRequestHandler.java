/*
 * Takes the data reply for the current record and, at step 10, submits an upload task that pairs
 * fragment.currentRecord with that reply, passing ScheduleSyncCallback as the task's callback.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.RecordTypeB;

final class DataRequestHandler extends PulseLogRawReceiver {

    DataRequestHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        RecordTypeB ret = (RecordTypeB) p;

        fragment.step = 10;
        fragment.uploader.submit(new UploadDeviceTask(fragment,
                new ScheduleSyncCallback(fragment),
                fragment.currentRecord, ret));
    }

    private final PulseLogUploadFragment fragment;
}
