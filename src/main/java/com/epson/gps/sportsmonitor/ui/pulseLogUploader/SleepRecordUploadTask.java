/*
 * Uploads one sleep record in the background. The record's bytes are parsed into a
 * WorkSleepRecordEntity, whose start and end date and time, four duration levels and awake
 * duration go to WebPFSleepRecords.storeData. WebRequestTask.run posts the returned response to
 * the fragment's handler for dispatch.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.core.data.record.ExtendedTimestampRecordBase;
import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.SleepDateParseHelper;

final class SleepRecordUploadTask extends WebRequestTask {
    private final ExtendedTimestampRecordBase sleepSource;

    public SleepRecordUploadTask(final PulseLogUploadFragment fragment,
            final SyncCallback listener,
            final ExtendedTimestampRecordBase sleepSource) {
        super(fragment, listener);
        this.sleepSource = sleepSource;
    }

    @Override
    protected final WebResponseEntity fetchResponse() {
        final byte[] buffer = sleepSource.toBytes();
        // Parsing can return null for data it cannot read; that case skips the web call entirely.
        final WorkSleepRecordEntity sleepData = SleepDateParseHelper.parseSleepData(buffer);
        if (sleepData != null) {
            WebPFSleepRecords webPFSleepRecords = new WebPFSleepRecords(fragment.getActivity());
            return webPFSleepRecords.storeData(false,
                    sleepData.getStartDate(), sleepData.getStartTime(),
                    sleepData.getEndDate(), sleepData.getEndTime(),
                    sleepData.getDurationL1(), sleepData.getDurationL2(),
                    sleepData.getDurationL3(), sleepData.getDurationL4(),
                    sleepData.getAwakeDuration());
        }

        // A null response makes WebResponseDispatcher call onError with UNKNOWN_ERROR, so a record
        // that cannot be parsed still ends in an error report.
        return null;
    }
}
