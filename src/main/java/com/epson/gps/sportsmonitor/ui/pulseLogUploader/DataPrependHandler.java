/*
 * Handles one record read during the backward walk. Each record is inserted at the front of
 * recordList, so earlier reads end up later in the list. Target-date records keep the walk going;
 * any other record ends it with no-data, a restart, or the final check.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.codec.DateUtils;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.ExtendedTimestampRecordBase;

import java.util.Date;

final class DataPrependHandler extends PulseLogRawReceiverAlt {

    DataPrependHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        ExtendedTimestampRecordBase ret = (ExtendedTimestampRecordBase) p;

        fragment.recordList.add(0, ret);

        if (fragment.isTargetDate(ret.getTruncatedDateTime())) {

            // pendingIndex of -1 means no match yet. The first match points at the last
            // secondIndexList position and each further match one earlier; with size 5 that gives
            // 4, then 3, then 2.
            if (fragment.pendingIndex == -1) {
                fragment.pendingIndex = fragment.secondIndexList.size() - 1;
            } else {
                fragment.pendingIndex = fragment.pendingIndex - 1;
            }

            Date current = DateUtils.createUtcDate(
                    ret.startYear, ret.startMonth, ret.startDay, ret.startHour, ret.startMinute);

            // boundDate moves earlier whenever a matching record starts before startDate.
            if (current.before(fragment.startDate)) {
                fragment.boundDate = current;
            }

            fragment.loadPreviousRecord();
            return;
        }

        // A non-empty indexList means no data. Only with it empty does pendingIndex decide between
        // restarting the scan and finishing at step 14.
        if (!ArrayUtils.isListEmpty(fragment.indexList)) {
            fragment.showNoData();
            return;
        }

        if (fragment.pendingIndex != -1) {
            fragment.clearIndices();
            fragment.resetRecords();
            fragment.requestNextRecord();
            return;
        }

        fragment.step = 14;
        fragment.finishCheck();
    }

    private final PulseLogUploadFragment fragment;
}
