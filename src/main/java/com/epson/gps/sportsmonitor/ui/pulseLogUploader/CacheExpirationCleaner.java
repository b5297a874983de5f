/*
 * Runnable that deletes expired rows from each cached web-data table, then runs the account data
 * shift and finally hands a completion runnable to the fragment's handler. Completion is posted
 * through fragment.handler rather than run directly. The done runnable therefore executes on that
 * handler's thread, whatever thread called run().
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheMealsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;

 final class CacheExpirationCleaner implements Runnable {

    CacheExpirationCleaner(PulseLogUploadFragment f, Runnable r) {
        fragment = f;
        done = r;
    }

    @Override
    public final void run() {
        // The single Database handle opened here is passed to all thirteen deleteExpiration calls
        // below.
        Database db = Database.open(false);
        CacheAccountRecordModel.deleteExpiration(db);
        CacheBasicInfoRecordModel.deleteExpiration(db);
        CacheBodyWeightRecordsModel.deleteExpiration(db);
        CacheGoalRecordModel.deleteExpiration(db);
        CacheMealRecordsModel.deleteExpiration(db);
        CacheMealsSummaryRecordsModel.deleteExpiration(db);
        CachePhysicalFitnessRecordModel.deleteExpiration(db);
        CachePulsesRecordsModel.deleteExpiration(db);
        CachePulsesSummaryRecordsModel.deleteExpiration(db);
        CacheSleepRecordsModel.deleteExpiration(db);
        CacheSleepsSummaryRecordsModel.deleteExpiration(db);
        CacheEventMarkerRecordsModel.deleteExpiration(db);
        CacheSimpleSummaryRecordModel.deleteExpiration(db);

        // Called only after every table's deleteExpiration has returned.
        UserAccountManager.splashDataShift();

        // done is posted last, so it is queued only after the purges and the shift have returned.
        fragment.handler.post(done);
    }

    private final PulseLogUploadFragment fragment;
    private final Runnable done;
}
