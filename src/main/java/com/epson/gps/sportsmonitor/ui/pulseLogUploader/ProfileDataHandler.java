/*
 * Takes the data reply for pendingRecord and, at step 10, submits an upload task pairing the two,
 * with ProfileFetchCallback as the task's callback. DataRequestHandler does the same with
 * currentRecord instead.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.RecordTypeB;

final class ProfileDataHandler extends PulseLogRawReceiver {

    ProfileDataHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        RecordTypeB ret = (RecordTypeB) p;

        fragment.step = 10;
        fragment.uploader.submit(new UploadDeviceTask(fragment,
                new ProfileFetchCallback(fragment),
                fragment.pendingRecord, ret));
    }

    private final PulseLogUploadFragment fragment;
}
