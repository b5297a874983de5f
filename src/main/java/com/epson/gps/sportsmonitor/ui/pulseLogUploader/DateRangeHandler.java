/*
 * Searches indexList backwards for a record no later than boundDate. Each record newer than
 * boundDate moves listOffset back by up to twelve and fetches that entry with commandB,
 * re-entering this handler. The search ends when a record is at or before boundDate, or when
 * listOffset is already 0. Every ending clears indices, resets records and reports onRangeChecked.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.gps.codec.DateUtils;
import com.epson.gps.data.Packet;
import com.epson.gps.core.data.record.TimestampRecordBase;

import java.util.Date;

final class DateRangeHandler extends PulseLogRawReceiver {

    DateRangeHandler(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onResult(Packet p) {
        final TimestampRecordBase compare = (TimestampRecordBase) p;
        final Date current = DateUtils.createUtcDate(
                compare.startYear, compare.startMonth, compare.startDay, compare.startHour, compare.startMinute);
        // after() is strict, so a record exactly at boundDate ends the search.
        if (current.after(fragment.boundDate)) {
            if (fragment.listOffset != 0) {
                // step back by up to twelve entries and check that record
                if (fragment.listOffset >= 12) {
                    fragment.listOffset = fragment.listOffset - 12;
                } else {
                    fragment.listOffset = 0;
                }

                fragment.step = 3;
                final int index = fragment.indexList.get(fragment.listOffset);
                DateRangeHandler o = new DateRangeHandler(fragment);
                fragment.appState.addDataListener(o, o, Looper.myLooper(), fragment.commandB, index);
                return;
            }

            fragment.clearIndices();
            fragment.resetRecords();
            fragment.onRangeChecked();
            return;
        }
        fragment.clearIndices();
        fragment.resetRecords();
        fragment.onRangeChecked();
    }

    private final PulseLogUploadFragment fragment;
}
